/*
 * A map from int sequences to values, kept in insertion order. keyOf copies the ints into a list,
 * so equal sequences match by value whatever array they arrive in.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FeatureSet<T>
{
	protected LinkedHashMap<List<Integer>, T> entries = new LinkedHashMap<List<Integer>, T>();

	protected static List<Integer> keyOf(int[] keys)
	{
		ArrayList<Integer> key = new ArrayList<Integer>(keys.length);
		for (int k : keys)
			key.add(k);
		return key;
	}

	public void put(T value, int... keys)
	{
		// Replacing a key's value keeps the key's original place in the order.
		entries.put(keyOf(keys), value);
	}

	public T get(int... keys)
	{
		return entries.get(keyOf(keys));
	}

	public boolean contains(int... keys)
	{
		return entries.containsKey(keyOf(keys));
	}

	public ArrayList<T> values()
	{
		// A copy; changing it leaves the set untouched.
		return new ArrayList<T>(entries.values());
	}

	public int size()
	{
		return entries.size();
	}

	public void clear()
	{
		entries.clear();
	}
}
