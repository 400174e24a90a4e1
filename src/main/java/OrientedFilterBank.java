/**
 * Builds a grid of LeastSquaresFit units, indexed by orientation bin over 0..PI and by distance
 * bin over 0..extent. Each incoming sample is spread over the nearby units, with weights that fall
 * off in both angle and distance. The constructor clamps the bin sizes to minimums and stores each
 * unit's centre in its baseline (angle) and total (distance) fields. accumulateResponse reads
 * those centres to weight samples, so the two methods must stay in step.
 */
public class OrientedFilterBank {
	
	public double startX, startY;
	public int orientationCount;
	public double angleStep;
	public int scaleCount;
	public double extent;
	public double spacing;
	public LeastSquaresFit[][] units;
	final SceneContext owner;

	public OrientedFilterBank(SceneContext owner,double extent,double spacing,int orientations) {
		this.owner=owner;
		try {
			// one unit per orientation bin (covering 0..PI) and per distance bin (covering 0..extent)
			this.orientationCount = Math.max(orientations,10);
			this.angleStep = Math.PI/orientationCount;
			this.spacing = Math.max(spacing,10);
			// Example: spacing 10 and extent 30 give extent 100 and 10 distance bins. Extent 2000
			// gives 200 bins, which is cut to 50, raising spacing to 40.
			this.extent = Math.max(extent,10*this.spacing);		
			this.scaleCount = (int) (this.extent/this.spacing);
			if (scaleCount > 50) {
				scaleCount = 50; // no more than 50 distance bins per orientation
				this.spacing = (this.extent/this.scaleCount);
			}

			units = new LeastSquaresFit[orientationCount][scaleCount];
			for (int i=0; i<orientationCount; i++) {
				for (int j=0; j<scaleCount; j++) {
					units[i][j] = new LeastSquaresFit(owner);
					units[i][j].baseline = 0.5*angleStep + i*angleStep;
					units[i][j].total = 0.5*this.spacing + j*this.spacing;
				}
			}

		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}

	public void accumulateResponse(double dx,double dy,double depth,double value) {
		try {
			double dz = Math.max(dx, 0.001);
			int j1 = (int) (dz/spacing) - 2;
			int j2 = (int) (dz/spacing) + 2;
			j1 = Math.max(0,j1);
			j2 = Math.min(scaleCount-1,j2);
			while (dy < 0) dy += Math.PI;
			while (dy > Math.PI) dy -= Math.PI;
			int i0 =(int) (dy/angleStep);
			for (int i=i0-1; i <= i0+1; i++) {
				// Orientation indices wrap around, so the bins next to 0 and PI count as
				// neighbours.
				int i1 = (i < 0 ? i + orientationCount : i >= orientationCount ? i - orientationCount : i);
				for (int j = j1; j <= j2; j++) {
					LeastSquaresFit unit = units[i1][j];
					double w = spacing/(spacing+Math.abs(dz-unit.total)); double w2=w*w; // attenuation with distance
					double c = Math.cos(dy - unit.baseline); c*=c; // proximity to unit's orientation
					unit.addSample(dz, depth, value*c*w2);
				}
			}
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}
	
}
