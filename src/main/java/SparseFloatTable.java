/**
 * Fixed-capacity table of int keys paired with float values, searched in insertion order. Set
 * capacity, call allocate before adding, and read foundValue only after lookup returns true.
 */
public class SparseFloatTable
{
    public int keys[];
    public float vals[];
    public int count=0;
    public int capacity=0;

    public int id;

    public float foundValue;

    /**
     * Empties the table; the arrays are sized from capacity at this moment, so change capacity
     * before calling.
     */
    public void allocate()
    {
        count=0;
        
        keys=new int[capacity];
        vals=new float[capacity];
    }

    public boolean lookup(int key)
    {
        boolean invar=RuntimeFlags.enabled;

        for(int c=0;c<count;++c)
        {
            if(key==keys[c])
            {
                foundValue=vals[c];
                return true;
            }
            if(invar){break;}
        }

        return false;
    }

    public SparseFloatTable(int id)
    {
            this.id=id;
    }//end SparseFloatTable()

    public void add(int key,float val)
    {
        try
        {
            // Entries past capacity are dropped silently; the arrays never grow.
            if(count>=capacity)
                return;

            keys[count]=key;
            vals[count]=val;

            ++count;
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }
}
