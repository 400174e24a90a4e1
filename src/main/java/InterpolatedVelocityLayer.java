/*
 * Samples a straight line between two map points at a fixed number of evenly spaced positions and,
 * at each one, blends every instrument's velocity and elevation from two tables of the model with
 * a distance-based weight. interpolate fills the grids, the per-instrument extremes and
 * plotMin/plotMax, then sets valid. draw, extendAxes and extendRange do nothing until valid is
 * true, so interpolate must run first. In the map view draw shows only the line; in other views it
 * fills bands between successive elevation rows, colored by the axis color of each velocity, and
 * then outlines each row.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws elevation ribbons colored by interpolated velocity along a profile line.
 *
 */
public class InterpolatedVelocityLayer implements Drawable {

	public Color lineColor = Color.BLACK;
	public boolean valid = false;

	public int lastComputedIndex = -999;
	
	public double startX, startY;
	public double endX, endY;
	public double dx, dy;
	public double lineLength;

	/**
	 * The constructor sizes both grids from this value, so it must keep the same value for
	 * interpolate and draw, which both loop up to it.
	 */
	public int sampleCount = 500;

	/**
	 * Rows are instruments, up to 20, and columns are sample positions along the line.
	 */
	public float[][] velocityGrid;
	/**
	 * Has one row more than velocityGrid: interpolate sets the extra row to plotMin, and draw uses
	 * row n+1 as the lower edge of band n.
	 */
	public float[][] elevationGrid;
	/**
	 * These four arrays and the grids are indexed by instrument, so the model's instrument count
	 * must be between 1 and 20.
	 */
	public float[] maxVelocityPerTrace = new float[20];
	public float[] maxElevationPerTrace = new float[20];
	public float[] minVelocityPerTrace = new float[20];
	public float[] minElevationPerTrace = new float[20];
	/**
	 * Vertical extent set by interpolate: instrument 0's highest elevation and the last
	 * instrument's lowest, each padded by 10% of their difference.
	 */
	public float plotMax;
	public float plotMin;
	
	AppConfig profileModel;
	
	/**
	 * Constructor.
	 * @param model profile model.
	 */
	public InterpolatedVelocityLayer(AppConfig model) {
	// The model argument is not stored here; profileModel is set only by interpolate.
	try {
		
		velocityGrid = new float[20][sampleCount];
		elevationGrid = new float[21][sampleCount];
		
	} catch (Exception e) {
		ErrorLogger.log(e);
	}	
	}

	/**
	 * Find velocity column.
	 * @param dataTable data table.
	 * @return the velocity column if its maximum exceeds 1.0, or -9999.
	 */
	protected int findVelocityColumn(DataTable dataTable) {
	// Takes the largest value in the column named by strings[4] over rows whose strings[2] flag is
	// false. It returns that column's index only when this maximum exceeds 1.0. Because vmax
	// starts at 0.0, an empty table or all-negative values also give -9999. For example, kept
	// values 0.4 and 0.9 give -9999, while 0.4 and 2.5 give the column index.
	try {
		int retval = -9999;
		if (!dataTable.hasColumn(strings[4]))
				return -9999;

		int velocityColumn = dataTable.getColumnIndex(strings[4]), 
				deletedColumn = dataTable.getColumnIndex(strings[2]);
		double vmax = 0.0;
		for (int k=0; k<dataTable.getRowCount(); k++) {
			if (!dataTable.getBool(k, deletedColumn))
				vmax = Math.max(dataTable.getDouble(k, velocityColumn), vmax);
		}

		if (vmax > 1.0)
			retval = velocityColumn;
			
		return( retval );
		
	} catch (Exception e) {
		ErrorLogger.log(e);
	}
		return -9999;
	}
	
    /**
     * Each non-flagged row of both tables adds to every sample, whatever its distance, with weight
     * 10·r²/(r²+d²); searchRadius shapes only how fast that weight falls. With r=2, a row at
     * distance 0 weighs 10 and a row at distance 2 weighs 10·4/(4+4)=5. Squaring turns these into
     * 100 and 25, which favours nearby rows more strongly.
     */
    public void interpolate(AppConfig model, 
    		double startX, double startY, double endX, double endY, 
    		boolean doSquareWeighting, double searchRadius) {
    try {
    	
		int v, ielev, ez;
		int vSav, ielevSav, ezSav;

		this.profileModel = model;
		// Cleared before any work, so a null model or a thrown exception leaves the layer drawing
		// nothing.
		this.valid = false;

		if (this.profileModel == null)
			return;
		
		int numberOfViews = this.profileModel.getInstrumentCount();

		DataTable stackingVelocities = this.profileModel.getStackingVelocities();
		DataTable snapshot = this.profileModel.getSnapshot();
		int[] velocityIndices = new int[20];
		int[] elevationIndices = new int[20];

		ielev = snapshot.getColumnIndex(strings[3]);
		ez = snapshot.getColumnIndex(strings[1]);
		v = snapshot.getColumnIndex(strings[2]);
		// Instrument 0's elevation comes from a fixed column name, while instrument i reads the
		// elevation column that the model names for instrument i-1.
		elevationIndices[0] = snapshot.getColumnIndex(strings[0]);
		velocityIndices[0] = snapshot.getColumnIndex(this.profileModel.getColumnName(0, SeriesTitle.Velocity));
		for (int i=1; i<numberOfViews; i++) {
			velocityIndices[i] = snapshot.getColumnIndex(this.profileModel.getColumnName(i, SeriesTitle.Velocity));
			elevationIndices[i] = snapshot.getColumnIndex(this.profileModel.getColumnName(i-1, SeriesTitle.Elevation));
		}

		// The same column mapping is resolved again for the stacking-velocity table, because its
		// column indices can differ from the snapshot's.
		int[] velocityIndicesSav = new int[20];
		int[] elevationIndicesSav = new int[20];
		ielevSav = stackingVelocities.getColumnIndex(strings[3]);
		ezSav = stackingVelocities.getColumnIndex(strings[1]);
		vSav = stackingVelocities.getColumnIndex(strings[2]);
		elevationIndicesSav[0] = stackingVelocities.getColumnIndex(strings[0]);
		velocityIndicesSav[0] = stackingVelocities.getColumnIndex(this.profileModel.getColumnName(0, SeriesTitle.Velocity));
		for (int i=1; i<numberOfViews; i++) {
			velocityIndicesSav[i] = stackingVelocities.getColumnIndex(this.profileModel.getColumnName(i, SeriesTitle.Velocity));
			elevationIndicesSav[i] = stackingVelocities.getColumnIndex(this.profileModel.getColumnName(i-1, SeriesTitle.Elevation));
		}

		// Starting at opposite extremes lets the first sample set each min and max.
		for (int i=0; i<numberOfViews; i++) {
			maxVelocityPerTrace[i] = -Float.MAX_VALUE;
			minVelocityPerTrace[i] = Float.MAX_VALUE;
			maxElevationPerTrace[i] = -Float.MAX_VALUE;
			minElevationPerTrace[i] = Float.MAX_VALUE;
		}

		double weight, searchRadiusSquared;
		double [] velocitySum = new double[20];
		double [] velocityTotalWeight = new double[20];
		double [] elevationSum = new double[20];
		double [] elevationTotalWeight = new double[20];

		searchRadiusSquared = searchRadius * searchRadius;
		
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        dx = this.endX - this.startX;
        dy = this.endY - this.startY;
        lineLength = Math.sqrt(dx * dx + dy * dy);
        // Dividing by sampleCount-1 puts the last sample exactly on the end point; with 500
        // samples each step is 1/499 of the span. After this, dx and dy hold the step, while
        // lineLength keeps the full length.
        dx /= (sampleCount - 1);
        dy /= (sampleCount - 1);

        for (int s=0; s<sampleCount; s++) {

        	double x = this.startX + dx * s;
            double y = this.startY + dy * s;

            for (int i=0; i<numberOfViews; i++) {
            	elevationSum[i] = 0.0;
            	// A tiny starting weight keeps the later division defined when no row contributes;
            	// the average is then 0.
            	elevationTotalWeight[i] = 1.0E-24;
            	velocitySum[i] = 0.0;
            	velocityTotalWeight[i] = 1.0E-24;
            }

    		for (int k=0; k<stackingVelocities.getRowCount(); k++) {
                // Rows whose flag column is true are left out of the average.
                if (stackingVelocities.getBool(k, vSav)) 
                	continue;

                // The columns named by strings[3] and strings[1] give each row's x and y position.
                double ddx= x - stackingVelocities.getDouble(k, ielevSav);
                double ddy= y - stackingVelocities.getDouble(k, ezSav);
                
                // Inverse-distance weight, optionally squared
                weight = 10.0 * searchRadiusSquared / (searchRadiusSquared + (ddx*ddx + ddy*ddy));
                if (doSquareWeighting)
                	weight *= weight;
                
                for (int i=0; i<numberOfViews; i++) {
            		double elevation = stackingVelocities.getDouble(k, elevationIndicesSav[i]);
            		double velocity = stackingVelocities.getDouble(k, velocityIndicesSav[i]);
            		velocitySum[i] += (weight * velocity);
            		velocityTotalWeight[i] += weight;
            		elevationSum[i] += (weight * elevation);
            		elevationTotalWeight[i] += weight;
    			}
    		}
    		
    		// Snapshot rows add into the same sums, so both tables blend into one weighted mean
    		// per instrument.
    		for (int k=0; k<snapshot.getRowCount(); k++) {
                if (snapshot.getBool(k, v)) 
                	continue;

                double ddx= x - snapshot.getDouble(k, ielev);
                double ddy= y - snapshot.getDouble(k, ez);

                weight = 10.0 * searchRadiusSquared / (searchRadiusSquared + (ddx*ddx + ddy*ddy));
                if (doSquareWeighting)
                	weight *= weight;
                
                for (int i=0; i<numberOfViews; i++) {
            		double elevation = snapshot.getDouble(k, elevationIndices[i]);
            		double velocity = snapshot.getDouble(k, velocityIndices[i]);
            		velocitySum[i] += (weight * velocity);
            		velocityTotalWeight[i] += weight;
            		elevationSum[i] += (weight * elevation);
            		elevationTotalWeight[i] += weight;
    			}
    		}

    		/* Average velocity and elevation; track min and max */
            for (int i=0; i<numberOfViews; i++) {
            	// Weighted mean: rows with weights 5 and 10 and velocities 2000 and 2600 give
            	// (10000+26000)/15 = 2400.
            	velocityGrid[i][s] = (float) (velocitySum[i] / velocityTotalWeight[i]);
            	elevationGrid[i][s] = (float) (elevationSum[i] / elevationTotalWeight[i]);
            	
                minElevationPerTrace[i] = Math.min(minElevationPerTrace[i], elevationGrid[i][s]);
                maxElevationPerTrace[i] = Math.max(maxElevationPerTrace[i], elevationGrid[i][s]);
                
                minVelocityPerTrace[i] = Math.min(minVelocityPerTrace[i], velocityGrid[i][s]);
                maxVelocityPerTrace[i] = Math.max(maxVelocityPerTrace[i], velocityGrid[i][s]);
            }
        }

		// Example: if instrument 0's max elevation is 100 and the last instrument's min is 40,
		// then d=60, plotMax=106 and plotMin=34.
		float d = maxElevationPerTrace[0] - minElevationPerTrace[numberOfViews - 1];
		float e = 0.10f;
		
        plotMax = maxElevationPerTrace[0] + (e * d);
        plotMin = minElevationPerTrace[numberOfViews - 1] - (e * d);

        // Floor row so that the last instrument's band fills down to the bottom of the plot.
        for (int s=0; s<sampleCount; s++) 
        	elevationGrid[numberOfViews][s] = plotMin;
        
        valid = true;

    } catch (Exception e) {
		ErrorLogger.log(e);
		valid = false;
	}

    }
    
	/**
	 * Always return false.
	 */
	@Override
	public boolean needsRepaint(int index) {
		return false;
	}
	
    /**
     * Always returns 0.
     */
	@Override
	public int getLayerOrder(int index) {
		return 0;
	}

	/**
	 * Draws only when lineWidth is 0. x runs along the line's length, not along map x.
	 */
	@Override
	public void draw(LineDrawer lineDrawer, int seriesIdentifier) {

    try {
		int x, x0, p, n, w;
		int y0, y1;
		
		if (!valid)
			return;

		if (lineDrawer.lineWidth != 0)
			return;
			
		int numberOfViews = this.profileModel.getInstrumentCount();
		
		Axis viewAxis = lineDrawer.view;
		Transform transform = lineDrawer.transform;
		Graphics2D graphics = lineDrawer.graphics;
		
        double scaleX = transform.getScaleX(), shiftX = transform.getOffsetX();
        double scaleY = transform.getScaleY(), shiftY = transform.getOffsetY();

        /* Map view: draw only the profile line */
        if (seriesIdentifier == LayerSource.MAP) {
            graphics.setColor(lineColor);
            graphics.setStroke(Strokes.THICK);

            // In this branch y1 and p hold the end point's screen x and y.
            x = (int) (shiftX + startX * scaleX);
            y0 = (int) (shiftY + startY * scaleY);
            y1 = (int) (shiftX + endX * scaleX);
            p = (int) (shiftY + endY * scaleY);
            graphics.drawLine(x, y0, y1, p);
            return;
        }
        
        // Pixel width of one sample step plus 1, so neighbouring bars overlap. Example: lineLength
        // 499 and scaleX 2 give a 1-unit step, 2 px, so w=3.
        w = 1 + (int) (scaleX * (lineLength / (sampleCount - 1)));
        for (n=0; n<numberOfViews; n++) {
        	for (p=0; p<sampleCount; p++) {
        		x = (int) (shiftX + scaleX * (p * lineLength / (sampleCount - 1)));
        		y0 = (int) (shiftY + scaleY * elevationGrid[n][p]);
        		y1 = (int) (shiftY + scaleY * elevationGrid[n + 1][p]);
        		// Samples whose velocity falls outside the view axis are left unfilled.
        		if (viewAxis.contains(velocityGrid[n][p])) {
                    graphics.setColor(viewAxis.getColor(velocityGrid[n][p]));
                    graphics.fillRect(x - (w / 2), y0, w+1, (y1 - y0));
                }
        	}
        }

        graphics.setStroke(Strokes.MEDIUM);
        graphics.setColor(Color.BLACK);

        // Outlines each instrument's elevation row as a polyline; the floor row gets no outline.
        for (n=0; n<numberOfViews; n++) {
        	for (p=1; p<sampleCount; p++) {
        		x0 = (int) (shiftX + scaleX * ((p-1) * lineLength / (sampleCount - 1)));
        		y0 = (int) (shiftY + scaleY * elevationGrid[n][p-1]);
        		x = (int) (shiftX + scaleX * (p * lineLength / (sampleCount - 1)));
        		y1 = (int) (shiftY + scaleY * elevationGrid[n][p]);
        		graphics.drawLine(x0, y0, x, y1);
        	}
        }

    } catch (Exception e) {
		ErrorLogger.log(e);
	}
	}

	/**
	 * Adds 5% margins on both sides of the line's length and the padded elevation extent; the map
	 * view gets nothing.
	 */
	@Override
	public void extendAxes(Axis2 xAxis, Axis2 yAxis, int seriesIdentifier) {
    try {

    	if (!valid)
            return;
    	
        if (seriesIdentifier == LayerSource.MAP)
            return;

        xAxis.add(0.0 - lineLength * 0.05);
        xAxis.add(lineLength * 1.05);
        yAxis.add(plotMax); 
        yAxis.add(plotMin);
 
    } catch (Exception e) {
		ErrorLogger.log(e);
	}
	}

	/**
	 * Adds every instrument's velocity min and max, so the color axis covers all interpolated
	 * values.
	 */
	@Override
	public void extendRange(Axis2 axis, int seriesIdentifier) {
	int n;

    try {

    	if (!valid)
            return;
    	
		int numberOfViews = this.profileModel.getInstrumentCount();

		if (seriesIdentifier == LayerSource.MAP)
            return;

    	for (n=0; n<numberOfViews; n++) {
    		axis.add(minVelocityPerTrace[n]);
    		axis.add(maxVelocityPerTrace[n]);
    	}

    } catch (Exception e) {
		ErrorLogger.log(e);
	}
	}

    // Constants
	static public int ignoredColumnKey;
    static public int sentinelIndex;

    // Encoded strings
	private static final String resources[] = {
	    "",
	    "",
	    "",
	    "",
	    ""
	};

    // String decoding method
	private static final String localize( int index ) {
	char[] in, out;
	int i;
		
			in = resources[index].toCharArray();
			out = new char[in.length];
		for (i = 0; i < in.length; i++) {
			// Each output character is the input character XORed with one of five fixed values,
			// chosen by its position modulo 5.
			switch( i % 5 ) {
			case 0:
				out[i] = (char) (in[i] ^ 37);
				break;
			case 1:
				out[i] = (char) (in[i] ^ 2);
				break;
			case 2:
				out[i] = (char) (in[i] ^ 87);
				break;
			case 3:
				out[i] = (char) (in[i] ^ 48);
				break;	
			default:
				out[i] = (char) (in[i] ^ 99);
			}
		}
		
		String r = new String(out);
		return( r.intern() );
	}
	
	private static final int arrayCount = 5;
	/**
	 * Filled once by the static block; entries 0 to 4 are used as table column names.
	 */
	private static final String[] strings = new String[arrayCount];
		
	static {
		int strindex = 0;
		int localizableId = 0;
		
		strings[strindex++] = localize(localizableId);
		localizableId++;
		strings[strindex++] = localize(localizableId);
		localizableId++;
		strings[strindex++] = localize(localizableId);
		localizableId++;
		strings[strindex++] = localize(localizableId);
		localizableId++;
		strings[strindex++] = localize(localizableId);
	
		ignoredColumnKey = 1000;
		sentinelIndex = 1001;
	}
	
}
