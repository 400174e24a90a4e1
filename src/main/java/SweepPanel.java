/*
 * Generates noisy source-sink channel data as a source plugin. initialize copies any form values
 * into the settings through saveSettings, reads them, and builds two lists of RangeSettings points
 * spaced 50 apart, sources from 0 and sinks from 25. Each hasNext call takes the next sink and
 * rebuilds the shared workspace with one channel per source within the distance limit, filling
 * each channel's samples with damped-cosine arrivals. getFrame hands that workspace out and
 * getProgress reports how many sinks are done. getSettingsPanel lazily builds the form that
 * saveSettings reads, and all text and setting keys come from STRINGS.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SweepPanel extends BasePlugin
   {
   //  Ramps from y0 to y1 between 5000 and 6000, holds y1 for rangeNarrow,
   //  ramps back to y0 over the next 1000 and is y0 everywhere else.
   public                    double              interpolateRange( double  x, 
                                                                   double  y0, 
                                                                   double  y1, 
                                                                   double  rangeNarrow )
      {
      double  x2, x3;
      try
         {      
         double  x0, x1;
         
         // Worked example with rangeNarrow 8000: x2 is 14000 and x3 is 15000. For y0 1000 and y1
         // 1300 the value is 1150 at x 5500, 1300 anywhere from 6000 to 14000, 1150 again at
         // 14500, and 1000 below 5000 or above 15000.
         x0 = 5000;
         x1 = 6000;
         x2 = x1 + rangeNarrow;
         x3 = x2 + 1000;
         
         // This is tested first, so x exactly 6000 takes the ramp and returns y1 there, which
         // matches the hold value.
         if ( ( x >= x0 ) && ( x <= x1 ) )
            {
            return y0 + ( y1 - y0 )*( x - x0 ) / ( x1 - x0 );
            }
            
         // True outside the ramp-down span; inside that span control leaves the try, and the
         // return after the catch computes the descent from y1 back to y0.
         if ( !( x >= x2 ) || !( x <= x3 ) )
            {
            if ( ( x >= x1 ) && ( x <= x2 ) )
               return y1;
            return y0;
            }
        }
      catch ( Exception e )
         {
         ErrorLogger.log( e );
         // On any exception the caller gets 1000.0 rather than an interpolated value.
         return 1000.0;
         }
      
      return y1 + ( y0 - y1 )*( x - x2 ) / ( x3 - x2 );
      }
      
   public                    double              computeRatio( double fieldWidth, double velocity )
      {
      // Velocity 50 over width 1000 gives 50; a zero width gives infinity, since this is double
      // division.
      return 1000.0*velocity / fieldWidth;
      }
   
   @Override
   public                     boolean             initialize()
      {
      // Snapshot of the shared RangeSettings.count. While it is nonzero, each loop below that
      // checks mode stops after its first pass, so only one point per list is built.
      int  mode = RangeSettings.count;
      try
         {
         // Copies the form fields into settings when the form exists, so the reads below see what
         // the user typed; otherwise stored or default values apply.
         saveSettings();
         
         // Clearing both lists and the cursor lets initialize be called again for a fresh run.
         sourcePoints.clear();
         sinkPoints.clear();
         pointIndex = 0;
     
         double maxRange = settings.getDouble( STRINGS[37], 20000.0 );
         double stepSize = settings.getDouble( STRINGS[33], 50.0 );
         double nearFieldWidth = settings.getDouble( STRINGS[36], 1300.0 );
         double rangeNear = settings.getDouble( STRINGS[35], 1000.0 );
         double rangeNarrow = settings.getDouble( STRINGS[34], 8000.0 );
         // Depth is raised to at least nearFieldWidth + 200 and written back. interpolateRange
         // returns values between rangeNear and nearFieldWidth, so as long as rangeNear is no
         // larger than nearFieldWidth + 200, depth stays at or above every fieldWidth and the
         // square root in delta stays real. hasNext reads the same setting back as sourceSpeed.
         double depth = Math.max( settings.getDouble( STRINGS[20], 2000.0 ), nearFieldWidth + 200 );
         settings.putDouble( STRINGS[20], depth );
         
            {
            int     index;
            double  range;
      
            // Sources sit at 0, 50, 100 and so on up to maxRange, with ids counting up from 1000;
            // with maxRange 20000 that gives 401 points.
            index = 1000;
            range = 0;
            while ( range <= maxRange )
               {
               RangeSettings  values = new RangeSettings( this );
               
               values.id         = index;
               values.position   = range;
               values.fieldWidth = interpolateRange( range, rangeNear, nearFieldWidth, rangeNarrow );
               values.ratio      = computeRatio( values.fieldWidth, stepSize );
               // For stepSize 50, depth 2000 and fieldWidth 1000 this is 50 * 1732.05 / 2000000,
               // about 0.0433; hasNext adds it into the travel time.
               values.delta      = stepSize * Math.sqrt( depth*depth - values.fieldWidth*values.fieldWidth ) / ( depth*values.fieldWidth );
               sourcePoints.add( values );
               
               range += 50;
               index += 1;
               if ( mode != 0 )
                  break;
               }
            }
            
            {
            int     index;
            double  range;
      
            index = 1000;
            // Sinks are offset by 25 (25, 75 and so on), so none shares a position with a source.
            // With maxRange 20000 the last sink is at 19975, which gives 400 sinks; their ids also
            // start at 1000.
            range = 25;
            while ( range <= maxRange )
               {
               RangeSettings  values = new RangeSettings( this );
               
               values.id         = index;
               values.position   = range;
               values.fieldWidth = interpolateRange( range, rangeNear, nearFieldWidth, rangeNarrow );
               values.ratio      = computeRatio( values.fieldWidth, stepSize );
               values.delta      = stepSize * Math.sqrt( depth*depth - values.fieldWidth*values.fieldWidth ) / ( depth*values.fieldWidth );
               sinkPoints.add( values );
               
               range += 50;
               index += 1;
               if ( mode != 0 )
                  break;
               }
            }
         return true;
         }
      catch ( Exception e )
         {
         ErrorLogger.log( e );
         }
      
      // Returns true even after a logged failure, so callers go on with whatever the lists hold.
      return true;
      }
      


   @Override
   public                     boolean             hasNext()
      {
      int    mode = RangeSettings.count;
      double maxDistanceForAcqSums = 0;
      double pulseWidth            = 0;
      try
         {
         // Each call consumes one sink in order, and the sweep ends once pointIndex passes the
         // last sink.
         if ( pointIndex >= sinkPoints.size() )
            return false;
         
         // A message from the table is printed once, when the cursor reaches the middle sink, for
         // example index 200 of 400.
         if ( pointIndex == sinkPoints.size()/2 )
            System.out.println( STRINGS[29] );
         
         maxDistanceForAcqSums = settings.getDouble( STRINGS[31], 3000.0 );
         pulseWidth            = settings.getDouble( STRINGS[25], 3000.0 );
         

   
         RangeSettings  sinkValues     = sinkPoints.get( pointIndex );
         
         // The shared workspace is reset and its nine columns re-added on every call, so the
         // previous frame is replaced and getFrame only returns the latest sink's data.
         workspace.reset( false );
         
         int    acqId       = workspace.getColumns().addColumn( STRINGS[32], STRINGS[21], DataType.Int );
         int    sinkId      = workspace.getColumns().addColumn( STRINGS[30], STRINGS[24], DataType.Int );
         int    sinkX       = workspace.getColumns().addColumn( STRINGS[30], STRINGS[26], DataType.Double );
         int    sinkY       = workspace.getColumns().addColumn( STRINGS[30], STRINGS[27], DataType.Double );
         int    sinkDepth   = workspace.getColumns().addColumn( STRINGS[30], STRINGS[22], DataType.Double );
         int    sourceId    = workspace.getColumns().addColumn( STRINGS[23], STRINGS[24], DataType.Int );
         int    sourceX     = workspace.getColumns().addColumn( STRINGS[23], STRINGS[26], DataType.Double );
         int    sourceY     = workspace.getColumns().addColumn( STRINGS[23], STRINGS[27], DataType.Double );
         int    sourceDepth = workspace.getColumns().addColumn( STRINGS[23], STRINGS[22], DataType.Double );
         
         // These arrays are sized by lowBound, which only getSettingsPanel creates in this class;
         // if lowBound is still null the access throws, and the catch makes hasNext return false.
         double  []             frequencyDelta = new double[lowBound.length];
         double  []             fieldWidth     = new double[lowBound.length];
         
            {
            int  i;
            
            for ( i = 0; i < lowBound.length; i++ )
               {
               // Per-band values are read from keys with the band index appended, which
               // saveSettings fills from lowBound and highBound; the defaults grow by 200 per
               // band.
               fieldWidth [i]     = settings.getDouble( STRINGS[25] + Integer.toString( i ), (double) ( 500 + 200*i ) );
               frequencyDelta[i]  = settings.getDouble( STRINGS[28] + Integer.toString( i ), (double) ( 2000 + 200*i ) );
               if ( mode != 0 )
                  break;
               }
            }
         
         final  float           binSize   = 4;
         // Samples are 4 apart, so the default pulseWidth 3000 gives 750 bins; bin k stands for
         // time k * 0.004 in the units of the arrival times below.
         final  int             binCount  = (int) ( pulseWidth / binSize );
         // One buffer serves every channel of this call and is zeroed before each fill.
         float  []              timeSeries = new float[binCount];
         
         double  sourceSpeed   = settings.getDouble( STRINGS[20], 2000.0 );
         
            
            for ( RangeSettings sourceValues : sourcePoints )
               {
               // dz is the source-sink separation, and only pairs with dz within
               // maxDistanceForAcqSums get a channel.
               double  dz = Math.abs(sourceValues.position - sinkValues.position);
               
               if ( dz <= maxDistanceForAcqSums )
                  {
                  Channel acq;
                   
                  acq = workspace.addChannel();
                   
                  acq.getValues().setInt(    acqId,       1 );
                  acq.getValues().setInt(    sinkId,      sinkValues.id );
                  acq.getValues().setDouble( sinkX,       sinkValues.position );
                  acq.getValues().setDouble( sinkY,       0.0 );
                  // Both ends get y 0 and depth 1000, whatever the stored settings hold.
                  acq.getValues().setDouble( sinkDepth,   1000.0 );
                  acq.getValues().setInt(    sourceId,    sourceValues.id );
                  acq.getValues().setDouble( sourceX,     sourceValues.position );
                  acq.getValues().setDouble( sourceY,     0.0 );
                  acq.getValues().setDouble( sourceDepth, 1000.0 );

                     {
                     int   k;
                     
                     for ( k = 0; k < binCount; k++ )
                        {
                        timeSeries[k] = 0;
                        if ( mode != 0 )
                           break;
                        }
                     }
                     
                  
                     {
                     int    r;
                     
                     for ( r = 0; r < lowBound.length; r++ )
                        {
                        // Per band, pulseLength and distance are combined as a hypotenuse, and the
                        // two points' ratios then shift the result. With band 0 defaults, dz 100
                        // and ratios of 50 each, 0.5 and 0.05 give about 0.5025; adding 0.1 makes
                        // 0.6025, which peaks near bin 151.
                        double  pulseLength  = 0.001f*fieldWidth[r];
                        double  distance     = dz / frequencyDelta[r];
                        double  pulseRange   = Math.sqrt( pulseLength*pulseLength + distance*distance );
                        double  reflectRange = pulseRange + 0.001*( sinkValues.ratio + sourceValues.ratio );
                        int     k;
                        
                        for ( k = 0; k < binCount; k++ )
                           {
                           float  pulsePosition;
                           
                           pulsePosition  = (float) Math.abs( reflectRange - k*0.001*binSize );
                           
                           // Each bin adds 3 * cos(p / 0.007) * exp(-p / 0.012), which is largest
                           // where the bin time meets the arrival, plus uniform noise of up to
                           // 0.25 either way for each band.
                           timeSeries[k]  += 3.0f * 
                                             (float) ( Math.cos( pulsePosition / 0.007f ) * 
                                                       Math.exp( 0.0 - pulsePosition / 0.012f ) )  
                                             + 0.5f*( 0.5f - (float) Math.random() );
                           if ( mode != 0 )
                              break;
                           }
                        if ( mode != 0 )
                           break;
                        }
                     }
                  
                  
                     {
                     // A second, noiseless arrival is added at the smaller of two times: dz over
                     // the mean of the two fieldWidths, and the travel time from both deltas plus
                     // dz / sourceSpeed. For dz 100, widths of 1000, deltas of 0.0433 and
                     // sourceSpeed 2000, that is 0.1 against about 0.1366, so 0.1 is used, near
                     // bin 25.
                     double   travelTime      = sinkValues.delta + sourceValues.delta + dz / sourceSpeed;
                     double   freshWaterTime  = Math.min( dz / ( 0.5*( sourceValues.fieldWidth + sinkValues.fieldWidth ) ), travelTime );
                     int        k;
                     
                     for ( k = 0; k < binCount; k++ )
                        {
                        float  pulsePosition;
                        
                        pulsePosition  = (float) Math.abs( freshWaterTime - k*0.001*binSize );
                  
                        timeSeries[k]  += 3.0f * 
                                    (float) ( Math.cos( pulsePosition / 0.007f ) * 
                                              Math.exp( 0.0 - pulsePosition / 0.012f ) );
                        if ( mode != 0 )
                           break;
                        }                              
                     }
                  
                  acq.getSamples().write( timeSeries, binCount );
               
                  acq.getSamples().setSampleInterval( binSize );
                  acq.getSamples().setStart( 0 );
                  }
               
               // With mode nonzero, only the first source in the list is considered.
               if ( mode != 0 )
                  break;
               }
         
         // The cursor advances only on success; an exception leaves it in place and hasNext
         // returns false.
         pointIndex += 1;        
         
         return true;
         }
      catch ( Exception e )
         {
         ErrorLogger.log( e );
         }

      return false;
      }


      
   @Override
   public                     double               getProgress()
      {
      int     mode     = RangeSettings.count;
      // The 0.01 in the divisor keeps an empty sink list from dividing by zero. With 200 of 400
      // sinks done this gives about 49.9988, and with all 400 done it gives about 99.9975, so it
      // never quite reaches 100.
      double  progress = 100.0*pointIndex / ( 0.01 + sinkPoints.size() );
      // As a side effect, while RuntimeState.active is nonzero each call raises the shared
      // RangeSettings.count, which every later mode check reads, so those loops then stop after
      // one pass.
      if ( RuntimeState.active != 0 )
         {
         mode++;
         RangeSettings.count = mode;
         }
      return progress;
      }
      
   @Override
   public                     DataSet2             getFrame()
      {
      return workspace;
      }
      
   /**
    * Holds the dataset handed to process; getData(0) returns it and hasSession(0) reports whether
    * it is set.
    */
   protected   DataSet2                           session        = null;
   /**
    * Built by initialize; hasNext pairs each sink with every source and steps through the sinks
    * with pointIndex.
    */
   protected   ArrayList<RangeSettings>           sourcePoints   = new ArrayList<RangeSettings>();
   protected   ArrayList<RangeSettings>           sinkPoints     = new ArrayList<RangeSettings>();
   protected   int                                pointIndex     = 0;
   /**
    * Single output frame, reset and refilled by every hasNext call.
    */
   protected   DataSet2                           workspace      = new DataSet2();
   
   /**
    * Null until getSettingsPanel runs; saveSettings returns at once while it is null.
    */
   protected   FormPanel2                        formPanel = null;
  
   protected   JTextField                         maxFrequency;
   protected   JTextField                         stepSize;
   protected   JTextField                         maxRangeNarrow;
   
   protected   JTextField                         nearFieldWidth;
   protected   JTextField                         maxDepth;
   protected   JTextField                         maxRange;
      
   protected   JTextField                         maxDistance; 
   protected   JTextField                         pulseWidth;
   
   /**
    * One low/high field pair per band; the array length sets how many bands hasNext computes.
    */
   protected   JTextField                         []lowBound;
   protected   JTextField                         []highBound;
   
   private static final        String              []STRINGS;
   
   static
      {
      String  []encoded = new String[] { "", "", "", "", "", "", "", "", "", "",
                                         "", "", "", "", "", "", "", "", "", "",
                                         "", "", "", "", "", "", "", "", "", "",
                                         "", "", "", "", "", "", "", "", "", "",
                                         "", "" };
      // Every table entry goes through decode once at class load, and all labels and setting keys
      // are read from STRINGS by index.
      String  []decoded = new String[42];
      int       index;
      
      for ( index = 0; index < decoded.length; index++ )
         {
         decoded[index] = decode( encoded[index] );
         }
      STRINGS = decoded;
      }
   
   //  Reverses the XOR obfuscation of the string table.
   private static             String               decode( String encoded )
      {
      // Each character is XORed with a key that cycles every five positions. decodeNext starts
      // true only for one-character input. For longer input the first pass goes straight to the
      // length test and then sets the flag, so every character is still processed, and empty input
      // returns at once. The result is interned.
      char    []chars     = encoded.toCharArray();
      int       length    = chars.length;
      int       position  = 0;
      boolean   decodeNext = length == 1;
      
      while ( true )
         {
         if ( decodeNext )
            {
            int  key;
            
            switch ( position % 5 )
               {
               case 0:
                  key = 8;
                  break;
               case 1:
                  key = 67;
                  break;
               case 2:
                  key = 105;
                  break;
               case 3:
                  key = 74;
                  break;
               default:
                  key = 90;
                  break;
               }
            chars[position] = (char) ( chars[position] ^ key );
            position++;
            }
         if ( length <= position )
            return new String( chars ).intern();
         decodeNext = true;
         }
      }
   
   public                     SweepPanel()
      {
      try
         {
         // Name, description and category come from the table, and the plugin is marked as a
         // non-interactive source.
         name          = STRINGS[40];
         description   = STRINGS[41];
         category      = STRINGS[39];
         interactive   = false;
         isSource      = true;
         enabled       = true;
         }
      catch ( Exception e )
         {
         ErrorLogger.log( e );
         }
      }
     
   protected                  void                 process( DataSet2 dataset )
      throws Exception
      {
      try
         {
         // Only the reference is stored; nothing is computed here.
         session = dataset;
         }
      catch ( Exception e )
         {
         ErrorLogger.log( e );
         valid        = false;
         errorMessage = e.getMessage();
         }
      }
      
   public                     int                  getVersion()
      {
      return 1;
      }
      
   public                     boolean              hasSession( int index )
      throws Exception
      {
      try
         {
         if ( index == 0 )
            return session != null;
         else
            return false;
         }
      catch ( Exception e )
         {
         throw e;
         }
      }
      
   public                     String               getLabel( int index )
      throws Exception
      {
      try
         {
         // Index 0 has its own label, and every other index shares a single label.
         if ( index == 0  )
            return STRINGS[19];
         else
            return STRINGS[18];
         }
      catch ( Exception e )
         {
         throw e;
         }
      }
      
   @Override
   public                     DataSet2              getData( int index )
      throws Exception
      {
      try
         {
         // Slot 0 returns the stored session, which is null until process runs; every other index
         // gives null.
         if ( index == 0 )
            return session;
         
         return null;
         }
      catch ( Exception e )
         {
         throw e;
         }
      }

   @Override
   public                     String               getTitle()
      {
      return STRINGS[38];
      }
      
   @Override
   public                     void                 saveSettings()
      {  
      int  mode = RangeSettings.count;
      try
         {
         // Before the form exists there is nothing to copy, so the stored settings stay as they
         // are.
         if ( formPanel == null )
            return;
   
            {
            int   index;
            
            for ( index = 0; index < lowBound.length; index++ )
               {
               // Band fields go to keys with the index appended, which hasNext reads back as
               // fieldWidth and frequencyDelta; each value passes through CursorUi.clampIntField
               // with the numbers shown.
               settings.putDouble( STRINGS[25] + Integer.toString( index ), CursorUi.clampIntField( lowBound[index],  500, 100, 3000 ) );
               settings.putDouble( STRINGS[28] + Integer.toString( index ), CursorUi.clampIntField( highBound[index], 2000, 500, 100000 ) );
               if ( mode != 0 )
                  break;
               }
            }
         
         settings.putDouble( STRINGS[33], CursorUi.clampIntField( stepSize,       50, 10, 200 ) );
         settings.putDouble( STRINGS[35], CursorUi.clampIntField( maxRangeNarrow, 1000, 800, 3000 ) );
         settings.putDouble( STRINGS[36], CursorUi.clampIntField( nearFieldWidth, 1500, 1000, 4000 ) );
         settings.putDouble( STRINGS[34], CursorUi.clampIntField( maxDepth,       8000, 2000, 20000 ) );
         settings.putDouble( STRINGS[20], CursorUi.clampIntField( maxRange,       2000, 4000, 5000 ) );
         settings.putDouble( STRINGS[37], CursorUi.clampIntField( maxFrequency,   40000, 10000, 100000 ) );
         settings.putDouble( STRINGS[31], CursorUi.clampIntField( maxDistance,    3000, 500, 6000 ) );
         settings.putDouble( STRINGS[25], CursorUi.clampIntField( pulseWidth,     3000, 1000, 10000 ) );

         }
      catch ( Exception e )
         {
         ErrorLogger.log( e );
         } 
      }
      
      
   @Override
   public                     boolean              hasSettingsPanel()
      {
      return true;
      }

   @Override
   public                     JComponent           getSettingsPanel()
      throws Exception
      {
      int  mode = RangeSettings.count;
      try
         {
         // The panel is built only once; later calls return the same panel and fields.
         if ( formPanel == null )
            {
            
            formPanel = FormPanel2.create( 3, null );

            stepSize                   =  new JTextField( STRINGS[13] );
            maxRangeNarrow             =  new JTextField( STRINGS[8] );
            nearFieldWidth             =  new JTextField( STRINGS[14] );
            maxDepth                   =  new JTextField( STRINGS[3] );
            maxRange                   =  new JTextField( STRINGS[11] );
            maxFrequency               =  new JTextField( STRINGS[1] );
            maxDistance                =  new JTextField( STRINGS[9] );
            pulseWidth                 =  new JTextField( STRINGS[9] );
            
            lowBound      = new JTextField[5];
            highBound     = new JTextField[5];
            
            int      index;
            
            // The first grid holds the eight scalar fields, and the second holds one row per band
            // with a low field and a high field.
            GridBuilder    builderA   = formPanel.addGrid( 3, STRINGS[0], 0 );
            index = 0;
            builderA.addRow( index++, new JLabel( STRINGS[12] ), maxFrequency );
            builderA.addRow( index++, new JLabel( STRINGS[6] ),  stepSize );
            builderA.addRow( index++, new JLabel( STRINGS[10] ), maxRangeNarrow );
            builderA.addRow( index++, new JLabel( STRINGS[5] ),  nearFieldWidth );
            builderA.addRow( index++, new JLabel( STRINGS[2] ),  maxDepth );
            builderA.addRow( index++, new JLabel( STRINGS[7] ),  maxRange  );
            builderA.addRow( index++, new JLabel( STRINGS[16] ), maxDistance );
            builderA.addRow( index++, new JLabel( STRINGS[15] ), pulseWidth );
            
            GridBuilder    builder   = formPanel.addGrid( 3, STRINGS[17], 0 );
            for ( index = 0; index < lowBound.length; index++ )
               {
               // Initial text for the five bands is low 500, 1000 and so on up to 2500, and high
               // 2000, 2200 and so on up to 2800.
               lowBound[index]      = new JTextField( Integer.toString( 500 + 500*index ) );
               highBound[index]     = new JTextField( Integer.toString( 2000 + 200*index ) );
               builder.addRow( index, new JLabel( STRINGS[4] ), lowBound[index], highBound[index] );
               if ( mode != 0 )
                  break;
               }
            formPanel.addSpacer( 10 );
      
            // Saving right after building stores the initial field text, so the settings match the
            // form from the start.
            saveSettings();
            } 
            
         }
      catch ( Exception e )
         {
         ErrorLogger.log( e );
         // The exception is logged and then rethrown, so the caller also sees the failure.
         throw e;
         }
         
      return formPanel;
      }
      
   }
