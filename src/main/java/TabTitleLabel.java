/*
 * A label with no stored text: getText finds the tab whose component is tabComponent and returns
 * that tab's title, so the label tracks later title changes.
 */
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

    class TabTitleLabel extends JLabel {
        final JTabbedPane tabbedPane;
        final TabPaneToolbar tabComponent;

        TabTitleLabel(TabPaneToolbar tabComponent, JTabbedPane tabbedPane)
        {
            super();
            this.tabComponent = tabComponent;
            this.tabbedPane = tabbedPane;
        }

        @Override
        public String getText()
        {
            // tabbedPane is still null if getText runs from the JLabel constructor, before the
            // fields are assigned; the method also returns null when the component sits on no tab.
            if (tabbedPane == null) {
                return null;
            }
            int i = tabbedPane.indexOfTabComponent(tabComponent);
            if (i != -1) {
                return tabbedPane.getTitleAt(i);
            }
            return null;
        }
    }
