public interface RowVisitor 
{
	/**
	 * Called for each row during iteration.
	 * 
	 * @param d the data buffer
	 * @param idx the index
	 * @param isLast the tail indicator
	 */
	public void visit(DataBuffer d, int idx, boolean isLast);
}
