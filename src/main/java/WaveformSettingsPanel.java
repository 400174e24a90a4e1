/*
 * Holds ten numeric settings, edits them in a form, stores them through Settings3 and rewrites
 * each channel of an incoming data set. getSettingsPanel builds the form once and saves it; Enter
 * in any field saves again and notifies listeners. process saves, rereads every setting, then for
 * each channel reads two coordinate pairs, writes two sinusoidal outputs and replaces the samples
 * with a spectrum of four damped cosine pulses. The double fields are shared state, written by
 * saveSettings and process and read by the term helpers.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class WaveformSettingsPanel extends BasePlugin implements ActionListener
{
	/**
	 * Thirty-seven strings serving as Settings3 keys, column names, labels, initial field text,
	 * titles, and the name, description and category.
	 */
	private static final String[] TEXTS;
	/**
	 * state starts at -1, so the default branch fills index 0. States 0 to 34 fill indices 1 to
	 * 35, each moving to the next index. State 35 fills index 36, publishes the array as TEXTS and
	 * leaves the loop.
	 */
	static
	{
		String[] es=new String[37];
		String[] target=es;int index=0;int state=-1;String s="";
		read_and_decode: for ( ; ; )
		{
			// XOR each character with a repeating five-value key
			char[] cs=s.toCharArray();
			int k=0;
			while(k<cs.length)
			{
				int key;
				switch(k%5)
				{
				case 0	:
					key=36;
					break;
				case 1	:
					key=50;
					break;
				case 2	:
					key=124;
					break;
				case 3	:
					key=38;
					break;
				default:
					key=40;
					break;
				}
				cs[k]=(char)(cs[k]^key);
				k++;
			}
			String decoded=new String(cs).intern();
			switch(state)
			{
			case 0	:
				target[index]=decoded;
				target=es;
				index=2;
				s="";
				state=1;
				continue read_and_decode;
				
			case 1	:
				target[index]=decoded;
				target=es;
				index=3;
				s="";
				state=2;
				continue read_and_decode;
				
			case 2	:
				target[index]=decoded;
				target=es;
				index=4;
				s="";
				state=3;
				continue read_and_decode;
				
			case 3	:
				target[index]=decoded;
				target=es;
				index=5;
				s="";
				state=4;
				continue read_and_decode;
				
			case 4	:
				target[index]=decoded;
				target=es;
				index=6;
				s="";
				state=5;
				continue read_and_decode;
				
			case 5	:
				target[index]=decoded;
				target=es;
				index=7;
				s="";
				state=6;
				continue read_and_decode;
				
			case 6	:
				target[index]=decoded;
				target=es;
				index=8;
				s="";
				state=7;
				continue read_and_decode;
				
			case 7	:
				target[index]=decoded;
				target=es;
				index=9;
				s="";
				state=8;
				continue read_and_decode;
				
			case 8	:
				target[index]=decoded;
				target=es;
				index=10;
				s="";
				state=9;
				continue read_and_decode;
				
			case 9	:
				target[index]=decoded;
				target=es;
				index=11;
				s="";
				state=10;
				continue read_and_decode;
				
			case 10	:
				target[index]=decoded;
				target=es;
				index=12;
				s="";
				state=11;
				continue read_and_decode;
				
			case 11	:
				target[index]=decoded;
				target=es;
				index=13;
				s="";
				state=12;
				continue read_and_decode;

			case 12	:
				target[index]=decoded;
				target=es;
				index=14;
				s="";
				state=13;
				continue read_and_decode;

			case 13	:
				target[index]=decoded;
				target=es;
				index=15;
				s="";
				state=14;
				continue read_and_decode;
				
			case 14	:
				target[index]=decoded;
				target=es;
				index=16;
				s="";
				state=15;
				continue read_and_decode;
				
			case 15	:
				target[index]=decoded;
				target=es;
				index=17;
				s="";
				state=16;
				continue read_and_decode;
				
			case 16	:
				target[index]=decoded;
				target=es;
				index=18;
				s="";
				state=17;
				continue read_and_decode;
				
			case 17	:
				target[index]=decoded;
				target=es;
				index=19;
				s="";
				state=18;
				continue read_and_decode;
				
			case 18	:
				target[index]=decoded;
				target=es;
				index=20;
				s="";
				state=19;
				continue read_and_decode;
				
			case 19	:
				target[index]=decoded;
				target=es;
				index=21;
				s="";
				state=20;
				continue read_and_decode;
				
			case 20	:
				target[index]=decoded;
				target=es;
				index=22;
				s="";
				state=21;
				continue read_and_decode;
				
			case 21	:
				target[index]=decoded;
				target=es;
				index=23;
				s="";
				state=22;
				continue read_and_decode;
				
			case 22	:
				target[index]=decoded;
				target=es;
				index=24;
				s="";
				state=23;
				continue read_and_decode;
				
			case 23	:
				target[index]=decoded;
				target=es;
				index=25;
				s="";
				state=24;
				continue read_and_decode;
				
			case 24	:
				target[index]=decoded;
				target=es;
				index=26;
				s="";
				state=25;
				continue read_and_decode;
				
			case 25	:
				target[index]=decoded;
				target=es;
				index=27;
				s="";
				state=26;
				continue read_and_decode;
				
			case 26	:
				target[index]=decoded;
				target=es;
				index=28;
				s="";
				state=27;
				continue read_and_decode;
				
			case 27	:
				target[index]=decoded;
				target=es;
				index=29;
				s="";
				state=28;
				continue read_and_decode;
				
			case 28	:
				target[index]=decoded;
				target=es;
				index=30;
				s="";
				state=29;
				continue read_and_decode;
				
			case 29	:
				target[index]=decoded;
				target=es;
				index=31;
				s="";
				state=30;
				continue read_and_decode;
				
			case 30	:
				target[index]=decoded;
				target=es;
				index=32;
				s="";
				state=31;
				continue read_and_decode;
				
			case 31	:
				target[index]=decoded;
				target=es;
				index=33;
				s="";
				state=32;
				continue read_and_decode;
				
			case 32	:
				target[index]=decoded;
				target=es;
				index=34;
				s="";
				state=33;
				continue read_and_decode;
				
			case 33	:
				target[index]=decoded;
				target=es;
				index=35;
				s="";
				state=34;
				continue read_and_decode;
				
			case 34	:
				target[index]=decoded;
				target=es;
				index=36;
				s="";
				state=35;
				continue read_and_decode;
				
			case 35	:
				target[index]=decoded;
				TEXTS=es;
				break;
				
			default:
				target[index]=decoded;
				target=es;
				index=1;
				s="";
				state=0;
				continue read_and_decode;
			}
			// Reached only from case 35; every other case continues the labeled loop.
			break;
		}

	}
	/**
	 * mainPanel and the fields stay null until getSettingsPanel builds the form; saveSettings
	 * checks mainPanel and does nothing before then.
	 */
	protected double cutoffLow;protected double cutoffHigh;protected FormPanel2 mainPanel;protected JTextField cutoffLowField;protected JTextField cutoffHighField;protected JTextField spanField;protected JTextField gainLowField;protected JTextField gainHighField;protected JTextField gainMidField;protected JTextField gainMidHighField;protected JTextField gainTopField;protected JTextField peakHighField;protected JTextField peakLowField;

    /**
     * Working copies of the settings; sinusoidalValue and the term helpers read them, so they must
     * be loaded first.
     */
    protected double span;
    protected double gainLow;
    protected double gainHigh;
    protected double gainMid;
    protected double gainMidHigh;
    protected double gainTop;
    protected double peakHigh;
    protected double peakLow;
	
    /**
     * Last data set given to process; hasData(0) and getData(0) report it.
     */
    protected DataSet2 sourceData;
    protected DataSet2 outputData=new DataSet2();
    
    public WaveformSettingsPanel()
    {
        try
        {
            sourceData=null;
            mainPanel=null;

            name=TEXTS[2];
            description=TEXTS[0];
            category=TEXTS[1];

            isSource=false;
            enabled=false;
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    @Override
    public String getTitle()
    {
        return TEXTS[36];
    }

    /**
     * The plugin yields no frames itself: hasNext, getProgress and getFrame give false, 0 and
     * null.
     */
    @Override
    public boolean hasNext()
    {
        return false;
    }

    @Override
    public double getProgress()
    {
        return 0;
    }

    @Override
    public DataSet2 getFrame()
    {
        return null;
    }

    @Override
    public void saveSettings()
    {
        try
        {
            if(mainPanel==null)
                return;

            cutoffLow=CursorUi.clampDoubleField(cutoffLowField,100.0,10.0,500.0);
            // Each later range is built from a value read just before, so order matters:
            // cutoffHigh from cutoffLow, gainHigh from span, gainMidHigh from gainHigh, gainTop
            // from gainMidHigh. With cutoffLow 100 the numbers passed for cutoffHigh are 200, 110
            // and 1100.
            cutoffHigh=CursorUi.clampDoubleField(cutoffHighField,cutoffLow+100.0,cutoffLow+10.0,cutoffLow+1000.0);

            Settings3.put(TEXTS[10],cutoffLow);
            Settings3.put(TEXTS[5],cutoffHigh);

            span=CursorUi.clampDoubleField(spanField,3000.0,1000.0,5000.0);

            Settings3.put(TEXTS[13],span);

            // The term helpers take square roots of gainHigh²−span² and similar differences, so
            // span, gainHigh, gainMidHigh and gainTop should rise in that order. Each lower bound
            // here is the previous value plus 500, e.g. span 3000 gives 3500.
            gainHigh=CursorUi.clampDoubleField(gainHighField,span+2000.0,span+500.0,span+5000.0);

            // gainLow, gainMid, peakLow and peakHigh use fixed ranges tied to no other setting.
            gainLow=CursorUi.clampDoubleField(gainLowField,200.0,100.0,3000.0);
            
            Settings3.put(TEXTS[14],gainHigh);
            Settings3.put(TEXTS[6],gainLow);
            
            gainMidHigh=CursorUi.clampDoubleField(gainMidHighField,gainHigh+2000.0,gainHigh+500.0,gainHigh+5000.0);
            gainMid=CursorUi.clampDoubleField(gainMidField,200.0,100.0,3000.0);
            
            Settings3.put(TEXTS[4],gainMidHigh);
            Settings3.put(TEXTS[9],gainMid);
            
            gainTop=CursorUi.clampDoubleField(gainTopField,gainMidHigh+2000.0,gainMidHigh+500.0,gainMidHigh+5000.0);
            
            Settings3.put(TEXTS[11],gainTop);

            peakLow=CursorUi.clampDoubleField(peakLowField,1000.0,300.0,2000.0);
            peakHigh=CursorUi.clampDoubleField(peakHighField,3000.0,2000.0,5000.0);

            Settings3.put(TEXTS[17],peakLow);
            Settings3.put(TEXTS[8],peakHigh);
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

    @Override
    public boolean hasSettingsPanel()
    {
        return true;
    }

    @Override
    public JComponent getSettingsPanel()
            throws Exception
    {
        try
        {
            // Built lazily on the first call; later calls return the same panel, so fields and
            // listeners are made once.
            if(mainPanel==null)
            {
                mainPanel=FormPanel2.create(3,null);

                cutoffLowField=new JTextField(TEXTS[25]);
                cutoffHighField=new JTextField(TEXTS[33]);
                spanField=new JTextField(TEXTS[31]);

                gainLowField=new JTextField(TEXTS[20]);
                gainHighField=new JTextField(TEXTS[21]);

                gainMidField=new JTextField(TEXTS[20]);
                gainMidHighField=new JTextField(TEXTS[21]);
                
                gainTopField=new JTextField(TEXTS[21]);

                peakHighField=new JTextField(TEXTS[21]);
                peakLowField=new JTextField(TEXTS[21]);

                // This object listens on every field, so Enter in any of them saves all fields and
                // notifies listeners.
                cutoffLowField.addActionListener(this);
                cutoffHighField.addActionListener(this);
                spanField.addActionListener(this);

                gainLowField.addActionListener(this);
                gainHighField.addActionListener(this);

                gainMidField.addActionListener(this);
                gainMidHighField.addActionListener(this);
                gainTopField.addActionListener(this);

                peakHighField.addActionListener(this);
                peakLowField.addActionListener(this);

                // These defaults match the fallbacks process gives Settings3.get for each key.
                Settings3.initField(cutoffLowField,TEXTS[10],100.0);
                Settings3.initField(cutoffHighField,TEXTS[5],400.0);
                Settings3.initField(peakHighField,TEXTS[8],3000.0);
                Settings3.initField(peakLowField,TEXTS[17],1500.0);
                Settings3.initField(spanField,TEXTS[13],3000.0);
                Settings3.initField(gainHighField,TEXTS[14],5000.0);
                Settings3.initField(gainLowField,TEXTS[6],500.0);
                Settings3.initField(gainMidHighField,TEXTS[4],7000.0);
                Settings3.initField(gainMidField,TEXTS[9],500.0);
                Settings3.initField(gainTopField,TEXTS[11],10000.0);

                GridBuilder grid=mainPanel.addGrid(3,0);

                int i=0;

                grid.addRow(i++,new JLabel(TEXTS[30]),cutoffLowField);

                grid.addRow(i++,new JLabel(TEXTS[26]),cutoffHighField);

                grid.addRow(i++,new JLabel(TEXTS[27]),spanField);

                grid.addRow(i++,new JLabel(TEXTS[29]),gainLowField);
                grid.addRow(i++,new JLabel(TEXTS[32]),gainHighField);

                grid.addRow(i++,new JLabel(TEXTS[24]),gainMidField);
                grid.addRow(i++,new JLabel(TEXTS[19]),gainMidHighField);
                grid.addRow(i++,new JLabel(TEXTS[22]),gainTopField);

                grid.addRow(i++,new JLabel(TEXTS[23]),peakHighField);
                grid.addRow(i++,new JLabel(TEXTS[28]),peakLowField);

                mainPanel.addGap(10);

                // Saving right after setup stores the initial field values and loads the working
                // fields before any edit.
                saveSettings();
            }

            return mainPanel;
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            // Logged and rethrown, so the caller still sees the failure.
            throw exception;
        }
    }

    protected void process(DataSet2 newData)
            throws Exception
    {
        int invar=RangeSettings.count;
    	try
        {
            sourceData=newData;

            // The form is stored first (nothing happens before it exists), then every value is
            // reread, so process uses stored values or these defaults.
            saveSettings();

            cutoffLow=Settings3.get(TEXTS[10],100.0);
            cutoffHigh=Settings3.get(TEXTS[5],400.0);

            peakHigh=Settings3.get(TEXTS[8],3000.0);
            peakLow=Settings3.get(TEXTS[17],1500.0);

            span=Settings3.get(TEXTS[13],3000.0);

            gainHigh=Settings3.get(TEXTS[14],5000.0);
            gainLow=Settings3.get(TEXTS[6],500.0);

            gainMidHigh=Settings3.get(TEXTS[4],7000.0);
            gainMid=Settings3.get(TEXTS[9],500.0);
            
            gainTop=Settings3.get(TEXTS[11],10000.0);
            
            // dx is the bin width: peakHigh 3000 gives (int)(0.5+750) = 750 bins, bin i at i*4,
            // covering 0 to 2996.
            double dx=4;

            float leq[]=new float[(int)(0.5+peakHigh/dx)];

            //get the index to the channels to use

            int xChan1=newData.getColumns().indexOf(TEXTS[12],TEXTS[7]);
            // Each index is found by a group and a field name: TEXTS[12] and TEXTS[15] select the
            // first and second point, TEXTS[7], TEXTS[16] and TEXTS[3] its x, y and output fields.
            int yChan1=newData.getColumns().indexOf(TEXTS[12],TEXTS[16]);
            int outChan1=newData.getColumns().indexOf(TEXTS[12],TEXTS[3]);

            int xChan2=newData.getColumns().indexOf(TEXTS[15],TEXTS[7]);
            int yChan2=newData.getColumns().indexOf(TEXTS[15],TEXTS[16]);
            int outChan2=newData.getColumns().indexOf(TEXTS[15],TEXTS[3]);

            // One leq buffer serves every channel; each pass zeroes it before the pulses are
            // summed in.
            for(int c=0;c<newData.size();++c)
            {
                Channel channel=newData.getChannel(c);

                //set initial values
                for(int i=0;i<leq.length;++i)
                {
                    leq[i]=0;

                    if(invar!=0)
                    {
                        AppContext.counter++;
                        break;
                    }
                }

                double x1Val=channel.getValues().getFloat(xChan1);
                double y1Val=channel.getValues().getFloat(yChan1);

                double x2Val=channel.getValues().getFloat(xChan2);
                double y2Val=channel.getValues().getFloat(yChan2);

                // spanVal is the straight-line distance between the points: (0,0) and (3000,4000)
                // give 5000.
                double xSpan=x2Val-x1Val;
                double ySpan=y2Val-y1Val;

                double spanVal=Math.sqrt(xSpan*xSpan+ySpan*ySpan);

                double sinVal1=sinusoidalValue(x1Val,y1Val);
                double sinVal2=sinusoidalValue(x2Val,y2Val);
                
                // Each output column gets 5000 plus its point's sinusoidal value.
                channel.getValues().setDouble(outChan1,5000+sinVal1);
                channel.getValues().setDouble(outChan2,5000+sinVal2);

                // Four pulses of height 100 are summed, each centre in bin-axis units; a centre
                // past the last bin adds only its tail. With spanVal and span both 3000 this
                // centre is 1000, bin 250.
                accumulatePulse(leq,(float)dx,(float)(1000*spanVal/span),100.0f);

                // Later centres add both points' terms to 1000*spanVal over the next gain in the
                // chain.
                accumulatePulse(leq,(float)dx,(float)(bandTerm(sinVal1)+bandTerm(sinVal2)+1000*spanVal/gainHigh),100.0f);

                accumulatePulse(leq,(float)dx,(float)(crossTerm(sinVal1)+crossTerm(sinVal2)+1000*spanVal/gainMidHigh),100.0f);
                
                accumulatePulse(leq,(float)dx,(float)(fullTerm(sinVal1)+fullTerm(sinVal2)+1000*spanVal/gainTop),100.0f);

                // Start 0 and interval dx match the bin axis used in accumulatePulse, bin i at
                // i*dx.
                channel.getSamples().write(leq,leq.length);
                channel.getSamples().setStart(0.0f);
                channel.getSamples().setSampleInterval((float)dx);

                if(invar!=0)
                    return;
            }

        }
        catch(Exception exception)
        {
            // Failure marks the plugin invalid with the message instead of rethrowing; channels
            // already handled keep their new values.
            ErrorLogger.log(exception);
            valid=false;
            errorMessage=exception.getMessage();
        }
    }

    // adds a damped cosine pulse centred at f0 to every bin of the spectrum
    protected void accumulatePulse(float pulse[],float dx,float f0,float a0)
    {
        int invar=RangeSettings.count;
    	try
        {
            for(int i=0;i<pulse.length;++i)
            {
                // dif is the distance from f0 to bin i times 0.001. With dx 4, f0 1000 and a0 100,
                // bin 250 adds the full 100, and bin 260 (dif 0.04) adds 100·cos(5.71)·exp(−3.33)
                // ≈ 3.0.
                float dif=(float)Math.abs(0.001*(f0-i*dx));
                float toAdd=a0*(float)(Math.cos(dif/0.007f)*Math.exp(-dif/0.012f));
                pulse[i]+=toAdd;
                if(invar!=0){break;}
            }
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }

	protected double sinusoidalValue(double xVal,double yVal)
	{
		try
		{

		double period=2500;

		// The result swings between cutoffLow and cutoffHigh with period 2500 in y, and xVal has
		// no effect. Cutoffs 100 and 400 with y 625, a quarter period, give 250+150 = 400.
		double ampl=0.5*(cutoffHigh-cutoffLow);
		
		return 0.5*(cutoffHigh+cutoffLow)+ampl*Math.sin(2*Math.PI*yVal/period);

		}
		catch(Exception exception)
		{
			ErrorLogger.log(exception);
			return 400;
		}
	}

    protected double sumRatios(double sinVal)
    {
        		try
        	{
            return 1000*(sinVal/span+gainLow/gainHigh+gainMid/gainMidHigh);
        	}
        	catch(Exception exception)
        	{
        		ErrorLogger.log(exception);
        		return 0;
        	}
        }

    protected double bandTerm(double sinVal)
    {
    	try
	{
        // The factor here is 1000·sqrt(gainHigh²−span²)/(gainHigh·span): span 3000 and gainHigh
        // 5000 give about 0.267. Math.sqrt of a negative difference yields NaN, not an exception.
        return 1000*sinVal*Math.sqrt(gainHigh*gainHigh-span*span)/(gainHigh*span);
    	}
    	catch(Exception exception)
    	{
    		ErrorLogger.log(exception);
    		return 20;
    	}    
    }
    
    protected double crossTerm(double sinVal)
    {
    	try
    	{
        // bandTerm's scaling against gainMidHigh plus a constant from gainLow: span 3000, gainHigh
        // 5000, gainMidHigh 7000 and gainLow 500 give about 0.301·sinVal + 70.0.
        return 1000*sinVal*Math.sqrt(gainMidHigh*gainMidHigh-span*span)/(gainMidHigh*span)+1000*gainLow*Math.sqrt(gainMidHigh*gainMidHigh-gainHigh*gainHigh)/(gainMidHigh*gainHigh);
    	}
    	catch(Exception exception)
    	{
    		ErrorLogger.log(exception);
    		return 20;
    	}    
    }
    
    protected double fullTerm(double sinVal)
    {
    	try
    	{
        // One level beyond crossTerm: sinVal against gainTop plus constants from gainLow with
        // gainHigh and gainMid with gainMidHigh.
        return 1000*sinVal*Math.sqrt(gainTop*gainTop-span*span)/(gainTop*span)+1000*gainLow*Math.sqrt(gainTop*gainTop-gainHigh*gainHigh)/(gainTop*gainHigh)+1000*gainMid*Math.sqrt(gainTop*gainTop-gainMidHigh*gainMidHigh)/(gainTop*gainMidHigh);
    	}
    	catch(Exception exception)
    	{
    		ErrorLogger.log(exception);
    		return 20;
    	}    
    }
    
    @Override
    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            // All fields are committed before listeners get TEXTS[18] with this plugin as source.
            saveSettings();
            notifyListeners(this,TEXTS[18]);
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }// end actionPerformed()

    public int getBufferCount()
    {
        return 1;
    }

    public boolean hasData(int buf)
            throws Exception
    {
        try
        {
            // Only buffer 0 exists; any other index reports no data.
            if(buf!=0)
                return false;

            return sourceData!=null;
        }
        catch(Exception exception)
        {
            throw exception;
        }
    }

    public String getTitle(int buf)
            throws Exception
    {
        try
        {
            if(buf==0)
                return TEXTS[35];
            else
                return TEXTS[34];
        }
        catch(Exception exception)
        {
            throw exception;
        }
    }

    @Override
    public DataSet2 getData(int buf)
            throws Exception
    {
        try
        {
            if(buf==0)
                return sourceData;
            else
                return null;
        }
        catch(Exception exception)
        {
            throw exception;
        }
    }
}
