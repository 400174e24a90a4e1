/*
 * Draws a small cross button that removes the tab whose header is its TabPaneToolbar. The pane and
 * the tab index are looked up at click time, so the right tab goes even after other tabs were
 * added or moved. Painting draws the cross itself, red under the mouse and shifted one pixel while
 * pressed.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

/** The close button of a closable tab header: removes the tab whose header holds it. */
@SuppressWarnings("serial")
class TabHeaderButton extends JButton implements ActionListener {

    final TabPaneToolbar header;

    TabHeaderButton(TabPaneToolbar header) {
        this.header = header;
        setPreferredSize(new Dimension(17, 17));
        // A basic UI with no filled content area leaves only the cross drawn by paintComponent.
        setUI(new BasicButtonUI());
        setContentAreaFilled(false);
        setFocusable(false);
        setBorder(BorderFactory.createEtchedBorder());
        setBorderPainted(false);
        addMouseListener(TabPaneToolbar.getMouseListener());
        setRolloverEnabled(true);
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            JTabbedPane pane = header.tabbedPaneRef.get();
            if (pane == null)
                return;
            // indexOfTabComponent gives -1 once the header is no longer a tab component, so a
            // second click does nothing.
            int i = pane.indexOfTabComponent(header);
            if (i != -1)
                pane.remove(i);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // A copy keeps the shift and stroke off the shared Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        if (getModel().isPressed())
            g2.translate(1, 1);
        g2.setStroke(new BasicStroke(2));
        g2.setColor(getModel().isRollover() ? Color.red : Color.black);
        int d = 6;
        g2.drawLine(d, d, getWidth() - d - 1, getHeight() - d - 1);
        g2.drawLine(getWidth() - d - 1, d, d, getHeight() - d - 1);
        g2.dispose();
    }
}
