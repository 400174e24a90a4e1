import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import org.junit.Test;

public class ProcessingFlowTest {

    @Test
    public void pluginMenuAddsANewStepOfTheChosenClassToTheFlow() throws Exception {
        AppState flow = new AppState("", Status.Processing);
        MenuRegistry registry = MenuRegistry.getInstance();
        ArrayList<String> categories = registry.getCategories(false, flow.getMapper().getMenuKey());
        assertEquals(1, categories.size());
        ArrayList<BasePlugin> offered = registry.getPlugins(categories.get(0));
        assertEquals(12, offered.size());

        MenuButton button = new MenuButton(flow.getMapper(), false, flow);
        for (BasePlugin prototype : offered)
            button.actionPerformed(new ActionEvent(new MenuItemSource(prototype), 0, ""));
        assertEquals(offered.size(), flow.getMapper().size());
        for (int i = 0; i < offered.size(); i++) {
            assertNotSame(offered.get(i), flow.getMapper().get(i));
            assertEquals(offered.get(i).getClass(), flow.getMapper().get(i).getClass());
        }
        assertTrue(flow.getMapper().get(0).isConfigured());
    }
}
