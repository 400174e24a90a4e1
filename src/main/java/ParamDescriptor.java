/**
 * Holds a parameter's label, description and numeric range, which start as blank text and a 0..0
 * range.
 */
public class ParamDescriptor {
	public String label, description;
	public double minimum, maximum;
	final ControlPanel owner;
	protected ParamDescriptor(ControlPanel owner) {
		this.owner = owner;
		label = "";
		description = "";			
		minimum = 0;
		maximum = 0;
	}
}
