/**
 * Runs once over every point of a ProfileLine, and cannot be cancelled. For each point it refills
 * one reused DataSet2, passes it through AppContext prepare and commit, maps it to events, and
 * loads those events into the solver that the assembler was built around. When valid is set it
 * adds a row to the sample range, and when computeHva is set it fills that point's row of
 * hvaResults from offsets. After the loop it finishes the sample range and posts the recompute
 * event, then, for HVA, stores grid, length scale and pair on source and posts HvaComputed. source
 * and mapper must be set before compute is called, and any exception is logged, recorded in
 * errorMessage and sets failed.
 */
public class ComputeTask extends Task2 {

	public SolverState solver = new SolverState();
	public Assembler assembler = new Assembler(solver);
	public ProfileLine source;
	public Mapper mapper;

	public boolean valid = true;
	public boolean computeHva = false;
	protected float[][] hvaResults;
	/**
	 * Indexed by point, so when computeHva is set it needs at least source.getPointCount()
	 * entries.
	 */
	public double[] offsets;

	/**
	 * When nonzero, each constructor bumps AppContext.counter and compute stops after the first
	 * point.
	 */
	public static int singleStep = 0;
	private static final String label;

	public float[][] getHvaResults() {
		return hvaResults;
	}

	static {
		label = decode("");
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five chars; char 3 is XORed with 34, and so is char 8.
			switch (i % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 32;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 38;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ComputeTask() {
		super();

		int flag = singleStep;
		active = true;
		title = label;
		cancelable = false;
		bufferSize = 512;

		if (flag != 0) {
			AppContext.counter++;
		}
	}

	@Override
	protected void reset() {
	}

	@Override
	public boolean compute(ProgressListener2 listener) {

		int flag = singleStep;
		try {
			AppContext context = AppContext.getInstance();
			DataSet2 data = new DataSet2();
			try {
				assembler.setup(source.getPointCount(), source.getSampleRange());
				if (computeHva) {
					// One row per point, sized from the assembler width after the first setup
					// call.
					hvaResults = new float[source.getPointCount()][assembler.getWidth()];
				}
			} catch (Exception sub) {
				throw sub;
			}

			for (int pointIndex = 0; pointIndex < source.getPointCount(); pointIndex++) {
				data.reset(false);
				source.loadPoint(pointIndex, data);

				context.prepare(data, true, true);
				context.commit(data);
				DataSet2 events = mapper.map(data);

				try {
					solver.load(events, true);
					assembler.setup(80, 8);
					if (valid) {
						assembler.addRow(pointIndex, source.getSampleRange());
					}
				} catch (Exception sub) {
					throw sub;
				}
				try {
					if (computeHva) {
						assembler.setRow(offsets[pointIndex], hvaResults[pointIndex]);
					}
				} catch (Exception sub) {
					throw sub;
				}

				// Progress is reported before the next point starts; with 5 points it reads 0, 20,
				// 40, 60, 80, and the last value is 80, not 100.
				listener.setProgress(100.0 * pointIndex / source.getPointCount());

				if (flag != 0) {
					break;
				}
			}
			try {
				if (valid) {
					source.getSampleRange().finish();
				}
			} catch (Exception sub) {
				throw sub;
			}
			try {
				if (valid) {
					EventBus.post(EventType.ProfileSemblanceRecomputed, null, null);
				}
			} catch (Exception sub) {
				throw sub;
			}
			try {
				if (computeHva) {
					source.grid = hvaResults;
					source.lengthScale = assembler.getLengthScale();
					source.cPair = assembler.getCPair();
					EventBus.post(EventType.HvaComputed, this, null);
				}
			} catch (Exception sub) {
				throw sub;
			}
		} catch (Exception exc) {
			ErrorLogger.log(exc);
			errorMessage = exc.getMessage();
			failed = true;

			return false;
		}
		return true;
	}
}
