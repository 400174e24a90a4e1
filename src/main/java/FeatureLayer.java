/*
 * Keeps a list of ProfileLine features loaded from the file paths that FileUtil.listFiles returns
 * for the layer name, and draws each feature as a single black segment from its start point to its
 * end point. The constructor stores the name and then calls reload, which rebuilds the list.
 * Lookups, the nearest-feature search and free-name probing all read that list or check file paths
 * made by appending text straight onto the layer name. A dirty flag is set by reload and by
 * findByName, cleared after a completed draw, and reported by needsRepaint. Failures are logged
 * and answered with null, false or a fallback value instead of being thrown.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class FeatureLayer implements Drawable
{
	/**
	 * Layer name, and also the prefix that feature names are appended to, with no separator added,
	 * to form file paths.
	 */
	protected String name;
	protected ArrayList<ProfileLine> features;
	/**
	 * Reported by needsRepaint and cleared only at the end of a completed draw.
	 */
	protected boolean dirty;
	private static final String[] stringTable;
	// Decodes the string table.
	static
	{
		String[] table = new String[5];
		String[] target = table;
		int slot = 0;
		String text = "";
		int next = -1;
		outer: while (true)
		{
			int current = next;
			char[] chars = text.toCharArray();
			int len = chars.length;
			int pos = 0;
			int limit = len;
			char[] buffer = chars;
			int stage;
			if (len == 1)
			{
				stage = 0;
			}
			else
			{
				stage = 1;
			}
			while (true)
			{
				if (stage == 0)
				{
					char[] work = buffer;
					int index = pos;
					while (true)
					{
						char ch = work[index];
						int xorKey;
						switch (pos % 5)
						{
							case 0: xorKey = 106; break;
							case 1: xorKey = 57; break;
							case 2: xorKey = 50; break;
							case 3: xorKey = 21; break;
							default: xorKey = 78; break;
						}
						work[index] = (char)(ch ^ xorKey);
						pos++;
						if (limit != 0) break;
						work = buffer;
						index = limit;
					}
					stage = 1;
					continue;
				}
				if (limit <= pos)
				{
					String decoded = new String(buffer).intern();
					switch (current)
					{
						case 0:
							target[slot] = decoded;
							target = table;
							slot = 2;
							text = "";
							next = 1;
							continue outer;
						case 1:
							target[slot] = decoded;
							target = table;
							slot = 3;
							text = "";
							next = 2;
							continue outer;
						case 2:
							target[slot] = decoded;
							target = table;
							slot = 4;
							text = "";
							next = 3;
							continue outer;
						case 3:
							target[slot] = decoded;
							stringTable = table;
							break outer;
						default:
							target[slot] = decoded;
							target = table;
							slot = 1;
							text = "";
							next = 0;
							continue outer;
					}
				}
				stage = 0;
			}
		}
	}

	public int getCount()
	{
		return this.features.size();
	}

	
	/**
	 * An index outside 0..getCount()-1 makes the list throw; the error is logged and null is
	 * returned.
	 */
	public ProfileLine getFeature(int index)
	{
		try
		{
			return this.features.get(index);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		return null;
	}

	
	/**
	 * Collects each feature's getFolderPath in list order and returns null if anything throws.
	 */
	public ArrayList<String> getNames()
	{
		boolean b = ControlPointModel.loopBreakEnabled;
		try
		{
			ArrayList names = new ArrayList();
			Iterator iter = this.features.iterator();
			do
			{
				if (!iter.hasNext())
				{
					return names;
				}
				ProfileLine ln = (ProfileLine)iter.next();
				names.add(ln.getFolderPath());
			} while (!b);
			
			return names;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		return null;
	}

	
	/**
	 * Collects each feature's getBasePath in list order, which is the same value findByName
	 * matches against.
	 */
	public ArrayList<String> getLabels()
	{
		boolean b = ControlPointModel.loopBreakEnabled;
		try
		{
			ArrayList labels = new ArrayList();
			Iterator iter = this.features.iterator();
			do
			{
				if (!iter.hasNext())
				{
					return labels;
				}
				ProfileLine ln = (ProfileLine)iter.next();
				labels.add(ln.getBasePath());
			} while (!b);
			
			return labels;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		return null;
	}

	
	/**
	 * Probes the paths name + prefix + step for steps 10000, 20000, 30000 and so on, and returns
	 * the first step whose path does not exist. For example, if ...10000 and ...20000 exist but
	 * ...30000 does not, it returns 30000. Any error is logged and 10000 is returned.
	 */
	public int findFreeStep()
	{
		boolean b = ControlPointModel.loopBreakEnabled;
		try
		{
			int step = 10000;
			String lineID = stringTable[0] + Integer.toString(step);
			String newLine = this.name + "" + lineID;
			do
			{
				if (!FileUtil.exists(newLine))
				{
					return step;
				}
				step += 10000;
				lineID = stringTable[0] + Integer.toString(step);
				newLine = this.name + "" + lineID;
			} while (!b);
			
			return step;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		return 10000;
	}

	
	/**
	 * Works like findFreeStep but counts up by one from 1000, and returns the whole identifier
	 * (prefix plus number) rather than the number; returns null on error.
	 */
	public String findFreeName()
	{
		boolean b = ControlPointModel.loopBreakEnabled;
		try
		{
			int step = 1000;
			String lineID = stringTable[0] + Integer.toString(step);
			String newLine = this.name + "" + lineID;
			do
			{
				if (!FileUtil.exists(newLine))
				{
					return lineID;
				}
				step++;
				lineID = stringTable[0] + Integer.toString(step);
				newLine = this.name + "" + lineID;
			} while (!b);
			
			return lineID;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		return null;
	}

	
	/**
	 * Checks run in order and stop at the first failure, each showing its own error dialog: null
	 * or shorter than 3 characters, rejected by NameValidator.isValid, reserved, and finally a
	 * file already present at name + candidate. True means every check passed.
	 */
	public boolean validateName(String candidate)
	{
		try
		{
			if (candidate == null)
			{
				JOptionPane.showMessageDialog(null, stringTable[2], "", 0);
				return false;
			}

			if (candidate.length() < 3)
			{
				JOptionPane.showMessageDialog(null, stringTable[2], "", 0);
				return false;
			}

			if (!NameValidator.isValid(candidate, true, false))
			{
				JOptionPane.showMessageDialog(null, stringTable[4], "", 0);
				return false;
			}

			if (NameValidator.isReserved(candidate))
			{
				JOptionPane.showMessageDialog(null, stringTable[1], "", 0);
				return false;
			}

			String newLine = this.name + "" + candidate;
			if (FileUtil.exists(newLine))
			{
				JOptionPane.showMessageDialog(null, stringTable[3], "", 0);
				return false;
			}

			return true;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		return false;
	}

	
	public String getName()
	{
		return this.name;
	}

	
	public ProfileLine findNearest(double x, double y)
	{
		boolean b = ControlPointModel.loopBreakEnabled;
		try
		{
			// The start value is large enough that any real distance replaces it; with no
			// features, best stays null. Strict less-than keeps the earlier feature on ties.
			double bestError = 1.0E+50D;
			ProfileLine best = null;
			Iterator iter = this.features.iterator();
			do
			{
				if (!iter.hasNext())
				{
					break;
				}
				ProfileLine pl = (ProfileLine)iter.next();
				double k = pl.distanceToNearest(x, y);
				if (k < bestError)
				{
					best = pl;
					bestError = k;
				}
			} while (!b);
			
			return best;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		return null;
	}

	
	public ProfileLine getByName(String shortName)
	{
		try
		{
			// Joins the short name onto the layer name so it can be compared with full base paths.
			String v1 = this.name + "" + shortName;
			return findByName(v1);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		return null;
	}

	
	public ProfileLine findByName(String path)
	{
		boolean b = ControlPointModel.loopBreakEnabled;
		try
		{
			// Marks the layer for repaint even though this method only looks a feature up.
			this.dirty = true;
			Iterator iter = this.features.iterator();
			do
			{
				if (!iter.hasNext())
				{
					break;
				}
				ProfileLine pl = (ProfileLine)iter.next();
				// The comparison ignores case, so among paths that differ only in letter case the
				// first feature in the list is returned.
				if (pl.getBasePath().equalsIgnoreCase(path))
				{
					return pl;
				}
			} while (!b);
			
			return null;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		return null;
	}

	
	public void reload()
	{
		boolean b = ControlPointModel.loopBreakEnabled;
		try
		{
			this.dirty = true;
			// Clearing first means a failed listing leaves the layer empty instead of holding the
			// old features.
			this.features.clear();
			ArrayList names = FileUtil.listFiles(this.name, true, false);
			Iterator iter = names.iterator();
			do
			{
				if (!iter.hasNext())
				{
					break;
				}
				String n = (String)iter.next();
				// A file that cannot be turned into a ProfileLine is skipped without logging, so
				// the layer may hold fewer features than there are files.
				try
				{
					this.features.add(new ProfileLine(n));
				}
				catch (Exception ignored)
				{
				}
			} while (!b);
			
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	
	@Override
	public boolean needsRepaint(int layer)
	{
		return this.dirty;
	}

	
	@Override
	public int getLayerOrder(int layer)
	{
		return 0;
	}

	
	@Override
	public void extendAxes(Axis2 xAxis, Axis2 yAxis, int layer)
	{
	}

	
	@Override
	public void draw(LineDrawer drawer, int layer)
	{
		boolean b = ControlPointModel.loopBreakEnabled;
		try
		{
			// Draws only when the drawer's line width is zero; otherwise it returns with the dirty
			// flag unchanged.
			if (drawer.lineWidth != 0) return;
			Transform tr = drawer.transform;
			Graphics2D g = drawer.graphics;
			double mx = tr.getScaleX();
			double bx = tr.getOffsetX();
			double my = tr.getScaleY();
			double by = tr.getOffsetY();
			Iterator iter = this.features.iterator();
			do
			{
				if (!iter.hasNext())
				{
					break;
				}
				ProfileLine feature = (ProfileLine)iter.next();
				g.setColor(Color.BLACK);
				g.setStroke(Strokes.DEFAULT);
				// World to screen on each axis is scale * world + offset, truncated to int; for
				// example scale 2, offset 10 and x 3.6 give 17.
				int x0 = (int)(mx * feature.getStartX() + bx);
				int y0 = (int)(my * feature.getStartY() + by);
				int x1 = (int)(mx * feature.getEndX() + bx);
				int y1 = (int)(my * feature.getEndY() + by);
				g.drawLine(x0, y0, x1, y1);
			} while (!b);
			
			// Reached only after every feature is drawn, so an exception leaves the layer dirty.
			this.dirty = false;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	
	@Override
	public void extendRange(Axis2 axis, int layer)
	{
	}

	
	/**
	 * The list and the dirty flag are set before reload runs, so reload has a list to clear.
	 */
	public FeatureLayer(String name)
	{
		this.features = new ArrayList();
		this.dirty = true;
		try
		{
			this.name = name;
			reload();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

}
