/**
 * Keeps the latest input seen by a view: each event refreshes the three modifier flags, a mouse
 * move stores the screen position and its world coordinates converted by the event's view, and a
 * key press stores the key and fires a change notification. Exceptions are logged, not rethrown.
 */
public class InputState extends Tool {
   public int mouseX;
   public int mouseY;
   public double worldX;
   public double worldY;
   public boolean shiftDown;
   public boolean ctrlDown;
   public boolean altDown;
   public boolean escapePressed;
   public char keyChar;
   public int keyCode;

   @Override
   public void handleEvent(InputEvent evt) {
      try {
         this.shiftDown = evt.shift;
         this.ctrlDown = evt.ctrl;
         this.altDown = evt.alt;
         if(evt.type == EventType2.MouseMoved) {
            this.mouseX = evt.x;
            this.mouseY = evt.y;
            this.worldX = evt.view.toWorldX(this.mouseX);
            this.worldY = evt.view.toWorldY(this.mouseY);
         } else if(evt.type == EventType2.KeyPressed) {
            this.keyChar = evt.keyEvent.getKeyChar();
            this.keyCode = evt.keyEvent.getKeyCode();
            // 27 is the AWT key code for Escape.
            this.escapePressed = this.keyCode == 27;
            this.fireChanged(this, null);
         }
      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }

   }

   @Override
   public void reset() {
   }

   @Override
   public void draw(LineDrawer node) {
   }
}
