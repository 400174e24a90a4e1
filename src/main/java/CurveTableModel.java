/*
 * Keeps an ordered list of curve points (x, y), derives a second value for each point, resamples
 * both onto a regular grid, and computes a rate for each grid point, while showing the points as a
 * read-only three-column Swing table. loadFromFile fills the points and ends with recalculate, and
 * buildGrid runs recalculate itself before sampling. computeRates reads the arrays that buildGrid
 * fills, so buildGrid must run first. Errors are logged and swallowed, with -9999 used as the "no
 * value" marker.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class CurveTableModel extends AbstractTableModel
{
	// calculation results
	public boolean calculated = false;
	public String status = "";
	public float step;
	public float[] xs;
	public float[] ys;
	public float[] weights;
	public float[] rates;

	// original data
	protected ArrayList<CurvePoint> points = new ArrayList<>();

	/**
	 * The step is clamped to at least 0.5, and the arrays are reallocated only when vlen differs
	 * from their current length; otherwise they are overwritten in place. Example: startVel 10,
	 * step 0.2, vlen 3 gives step 0.5 and xs 10, 10.5, 11. A negative vlen throws and is only
	 * logged.
	 */
	public void buildGrid(float startVel, float step, int vlen)
	{
		try
		{
			// Refreshes derivedY so the weights sampled below match the current points; if it
			// fails, the later points keep -9999 and those weights pick that up.
			recalculate();
			this.step = Math.max(step, 0.5f);
			boolean realloc = xs==null || xs.length!=vlen;
			if(realloc)
			{
				xs = new float[vlen];
				ys = new float[vlen];
				weights = new float[vlen];
				rates = new float[vlen];
			}
			for(int i=0; i<vlen; i++)
			{
				xs[i] = (startVel + this.step*i);
				ys[i] = (float)interpolatePrimary(xs[i]);
				weights[i] = (float)interpolateSecondary(xs[i]);
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * For each grid index, tau = 0.001*x and dl = y squared, and the rate is
	 * diff*weight/(dl*sqrt(tau^2 + diff^2/dl)). It stays 0 when the root argument is at most
	 * 1e-10. Example: x 1000, y 2, diff 1, weight 3 gives tau 1, dl 4, val 1.25 and rate
	 * 3/(4*1.118), about 0.671. If buildGrid has not run, xs is null and the exception is logged.
	 */
	public void computeRates(double diff)
	{
		try
		{
			for(int i=0; i<xs.length; i++)
			{
				rates[i] = 0;
				double tau = 0.001*xs[i];
				double dl = (ys[i]*ys[i]);
				double val = tau*tau + diff*diff/dl;
				if(val>1e-10)
					rates[i] = (float)(diff*weights[i] / (dl*Math.sqrt(val)));
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * A step lookup, not linear: inside the range it returns derivedY of the right-hand point of
	 * the first segment that contains vel, and outside the range it clamps to the end points.
	 * Example: points at x 1, 2, 3 and vel 1.5 return the derivedY of the x=2 point.
	 */
	public double interpolateSecondary(double vel)
	{
		try
		{
			int len = points.size();
			if(len<1)
				return -9999;

			if(points.get(0).x >= vel)
				return points.get(0).derivedY;

			if(points.get(len-1).x <= vel)
				return points.get(len-1).derivedY;

			for(int i=1; i<len; i++)
			{
				CurvePoint p1 = points.get(i-1);
				CurvePoint p2 = points.get(i);
				if(vel>=p1.x && vel<=p2.x)
				{
					return p2.derivedY;
				}
			}

			return points.get(len-1).derivedY;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			return -9999;
		}
	}

	/**
	 * Linear interpolation inside the first segment that contains vel, clamped to the end y values
	 * outside the range. Example: (1,10) and (3,30) at vel 2 give k 10, b 0 and the result 20.
	 */
	public double interpolatePrimary(double vel)
	{
		try
		{
			int len = points.size();
			if(len<1)
				return -9999;

			if(points.get(0).x >= vel)
				return points.get(0).y;

			if(points.get(len-1).x <= vel)
				return points.get(len-1).y;

			for(int i=1; i<len; i++)
			{
				CurvePoint p1 = points.get(i-1);
				CurvePoint p2 = points.get(i);
				if(vel>=p1.x && vel<=p2.x)
				{
					double k = (p2.y-p1.y) / (p2.x-p1.x);
					double b = p1.y - k*p1.x;
					return k*vel + b;
				}
			}

			return points.get(len-1).y;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			return -9999;
		}
	}

	/**
	 * The first point's derived value is its own y. Each later point gets sqrt((y2^2*tau2 -
	 * y1^2*tau1)/(tau2 - tau1)) with tau = 0.001*x. Example: (1000,1), (2000,2) give val 8-1 = 7
	 * and sqrt(7), about 2.646. The pass stops at the first x that does not increase or the first
	 * val of 0 or less, and sets status from the string table.
	 */
	public void recalculate()
	{
		try
		{
			// Resetting first means that a pass which stops early leaves -9999, not stale values,
			// on the points it did not reach.
			for(CurvePoint p : points)
				p.derivedY = -9999;
			calculated = false;
			if(points.size()<1)
			{
				status = strings[9];
				return;
			}

			CurvePoint p = points.get(0);
			p.derivedY = p.y;

			for(int i=1; i<points.size(); i++)
			{
				CurvePoint p1 = points.get(i - 1);
				CurvePoint p2 = points.get(i);
				if(p2.x <= p1.x)
				{
					status = strings[10];
					return;
				}

				double tau1 = 0.001*p1.x;
				double tau2 = 0.001*p2.x;
				double val = p2.y*p2.y*tau2 - p1.y*p1.y*tau1;
				if(val<=0)
				{
					status = strings[8];
					return;
				}

				p2.derivedY = Math.sqrt(val / (tau2-tau1));
			}

			calculated = true;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			status = e.getMessage();
		}
	}

	/**
	 * Writes one line per point: x, a separator from the string table, then y.
	 */
	public void saveToFile(String fileName)
	{
		try
		{
			BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
			for(int i=0; i<points.size(); i++)
			{
				CurvePoint pt = points.get(i);
				bw.write(Double.toString(pt.x));
				bw.write(strings[7]);
				bw.write(Double.toString(pt.y));
				bw.newLine();
			}
			bw.close();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * Points and calculated are cleared before the existence check, so a missing file leaves an
	 * empty model with a status message. A point is kept only if its x is greater than the last
	 * kept x. Example: x values 1, 3, 2, 4 keep 1, 3, 4. A number that fails to parse ends the
	 * load through the catch, and recalculate is not called.
	 */
	public void loadFromFile(String fileName)
	{
		try
		{
			calculated = false;
			points.clear();
			if(!FileUtil.exists(fileName))
			{
				status = strings[0];
				return;
			}

			double min = -99999;
			BufferedReader br = new BufferedReader(new FileReader(fileName));
			for(String l=br.readLine(); l!=null; l=br.readLine())
			{
				// Lines that contain the marker entry are cut at fixed offsets after the two
				// marker positions, not split into words.
				if(l.contains(strings[2]))
				{
					int ind1 = l.indexOf(strings[2]);
					int ind2 = l.indexOf(strings[1]);
					String s1 = l.substring(ind1+5, ind2);
					String s2 = l.substring(ind2+4);
					double par0 = Double.parseDouble(s1);
					double par1 = Double.parseDouble(s2);
					if(par0 > min)
					{
						min = par0;
						CurvePoint p = new CurvePoint(this);
						p.x = par0;
						p.y = par1;
						points.add(p);
					}
					continue;
				}

				// On other lines, the first two words become x and y.
				ArrayList<String> words = NameValidator.split(l);
				if(words.size()<2)
					continue; // nothing to parse

				double par0 = Double.parseDouble(words.get(0));
				double par1 = Double.parseDouble(words.get(1));
				if(par0 > min)
				{
					min = par0;
					CurvePoint p = new CurvePoint(this);
					p.x = par0;
					p.y = par1;
					points.add(p);
				}
			}
			br.close();
			// The derived values depend on the new points, so they are recomputed here.
			recalculate();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public boolean isFileSupported(String fileName) {
		return false;
	}

	// AbstractTableModel members
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// do nothing
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * Headers come from the string table; any column other than 0 to 2 gets the fallback entry.
	 */
	@Override
	public String getColumnName(int column) {
		try
		{
			if(column==0)
				return strings[4];
			else if(column==1)
				return strings[6];
			else if(column==2)
				return strings[5];
			return strings[3];
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			return strings[3];
		}
	}

	@Override
	public int getRowCount() {
		return points.size();
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	/**
	 * x is shown in full, and y is rounded by adding 0.5 and truncating. Example: 12.5 gives 13,
	 * while -2.7 gives -2.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		try
		{
			CurvePoint p = points.get(rowIndex);
			if(columnIndex==0)
				return Double.toString(p.x);
			else if(columnIndex==1)
				return Integer.toString((int)(0.5 + p.y));
			else if(columnIndex==2)
			{
				// -9999 markers and derived values of 1 or less show a placeholder entry instead
				// of a number.
				if(p.derivedY>1)
					return Integer.toString((int)(0.5 + p.derivedY));
				return strings[11];
			}
			return strings[3];
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			return strings[3];
		}
	}

	private static final String[] strings;

	// strings are stored XOR-encoded and decoded at class load
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		// Each character is XORed with the key entry at its index modulo 5, so the five-value key
		// repeats along longer strings.
		int[] key = { 96, 36, 108, 20, 68 };
		strings = new String[encoded.length];
		for(int n=0; n<encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for(int i=0; i<chars.length; i++)
				chars[i] = (char)(chars[i] ^ key[i % 5]);
			strings[n] = new String(chars).intern();
		}
	}
}
