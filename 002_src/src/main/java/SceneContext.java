public class SceneContext {
}
