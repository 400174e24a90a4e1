/**
 * Trapezoidal membership function: transform gives 0 up to rampStart, rises linearly to 1 at
 * plateauStart, stays 1 until plateauEnd and falls linearly to 0 at rampEnd. With the defaults,
 * 12.5 maps to (12.5 - 10) / 5 = 0.5 and 40 maps to (45 - 40) / 10 = 0.5.
 */
public class TrapezoidMembership extends ScalarFunction {
	protected float rampStart = 10.0F;
	protected float plateauStart = 15.0F;
	protected float plateauEnd = 35.0F;
	protected float rampEnd = 45.0F;

	public void setRange(float x1, float x2, float x3, float x4) {
		int bit = ScalarFunction.instanceCount;
		float param1 = Math.abs(x1 - this.rampStart);
		float param2 = Math.abs(x2 - this.plateauStart);
		float param3 = Math.abs(x3 - this.plateauEnd);
		float param4 = Math.abs(x4 - this.rampEnd);
		// A call whose four points all lie within 0.001 of the current ones changes nothing.
		if (param1 < 0.001F && param2 < 0.001F && param3 < 0.001F && param4 < 0.001F) {
			return;
		}
		this.rampStart = x1;
		// Each point is raised to at least 1e-4 past the one before, keeping the points in order;
		// setRange(20, 10, 30, 40) gives a plateau starting at 20.0001.
		this.rampStart = Math.max(1.0E-5F, this.rampStart);
		this.plateauStart = x2;
		this.plateauStart = Math.max(this.rampStart + 1.0E-4F, this.plateauStart);
		this.plateauEnd = x3;
		this.plateauEnd = Math.max(this.plateauStart + 1.0E-4F, this.plateauEnd);
		this.rampEnd = x4;
		this.rampEnd = Math.max(this.plateauEnd + 1.0E-4F, this.rampEnd);
		this.enabled = true;
		if (bit != 0) {
			int next = AppContext.updateCount+1;
			AppContext.updateCount = next;
		}
	}

	@Override
	public float transform(float param) {
		if (param <= rampStart) {
			return 0;
		}
		if (param >= rampStart && param <= plateauStart) {
			return (param - rampStart) / (plateauStart - rampStart);
		}
		if (param >= plateauStart && param <= plateauEnd) {
			return 1.0F;
		}
		if (param >= plateauEnd && param <= rampEnd) {
			return (rampEnd - param) / (rampEnd - plateauEnd);
		}
		return 0;
	}
}
