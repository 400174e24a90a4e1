/*
 * Tracks one mouse drag for a chosen button and keeps the pointer position in both pixel and world
 * coordinates in public fields. handleEvent is a two-state machine: a press with the matching
 * button arms it, then drag and release events update the position and call fireChanged so
 * listeners can read the fields. reset and draw do nothing here.
 */
import java.awt.event.MouseEvent;

public           class             MouseDragHandler
   extends       Tool
   {
   public        boolean                 dragging = false;
   public        boolean                 enabled  = true;
   public        boolean                 modifierDown;
   /**
    * Only a press of this button starts a drag; later drag and release events are accepted
    * whichever button produced them.
    */
   public        int         			 	button = MouseEvent.BUTTON1;
   public        int                     pixelX;
   public        int                     pixelY;
   public        double                  dataX;
   public        double                  dataY;
      
   @Override
   public                     void              reset()
      {
      }
         
   @Override
   public                     void                 handleEvent( InputEvent e )
      {
      try
         {
         // While not dragging, only a matching press is acted on; it records the start point
         // without notifying listeners and leaves modifierDown at its old value.
         if ( dragging == false )
            {
            if ( e.type == EventType2.MousePressed )
               {
               if ( e.mouseEvent.getButton() != button )
                  return;
                  
               pixelX = e.x;
               pixelY = e.y;
               
               dataX  = e.view.toWorldX( pixelX );
               dataY  = e.view.toWorldY( pixelY );
               
               dragging = true;
               }
            }
         else
            {
            if ( e.type == EventType2.MouseDragged )
               {
               pixelX   = e.x;
               pixelY   = e.y;
               
               dataX    = e.view.toWorldX( pixelX );
               dataY    = e.view.toWorldY( pixelY );
               
               dragging    = true;
               modifierDown = e.shift;
               
               fireChanged( this, null );
               }
            else if ( e.type == EventType2.MouseReleased )
               {
               // dragging is cleared before fireChanged, so a listener can tell the release
               // notification from drag ones by reading the flag.
               dragging     = false;
               
               pixelX    = e.x;
               pixelY    = e.y;
               
               dataX     = e.view.toWorldX( pixelX );
               dataY     = e.view.toWorldY( pixelY );
               
               modifierDown = e.shift;
               
               fireChanged( this, null );
               }
            }   
         }
      catch ( Exception exception )
         {
         // Any exception is logged and swallowed, so the position fields may be left partly
         // updated for that event.
         ErrorLogger.log( exception );
         }
      }
   
   @Override
   public                     void                 draw( LineDrawer lineDrawer )
      {
      }
      
   }
