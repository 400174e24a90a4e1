import javax.swing.JFrame;

public class Main {
    public static void main(String[] args) {
        String inputFilePath = args.length > 0 ? args[0] : null;
        JFrame frame = AppLauncher.start(inputFilePath, args, null, false);
        if (frame != null && !frame.isVisible()) {
            frame.setVisible(true);
        }
    }
}
