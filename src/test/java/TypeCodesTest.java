/*
 * Checks that each storable DataType survives a round trip through its java.sql.Types code, that
 * the wider codes BIGINT and REAL read back as Int and Float, and that FloatIBM has no code, so
 * typeCode throws for it.
 */
import static org.junit.Assert.*;

import java.sql.Types;

import org.junit.Test;

public class TypeCodesTest {

    @Test
    public void storedColumnTypesMapToSqlTypesAndBack() throws Exception {
        for (DataType type : new DataType[] { DataType.Bool, DataType.Short, DataType.Int, DataType.Float, DataType.Double, DataType.Text })
            assertEquals(type, TypeCodes.typeFromCode(TypeCodes.typeCode(type)));
        assertEquals(DataType.Int, TypeCodes.typeFromCode(Types.BIGINT));
        assertEquals(DataType.Float, TypeCodes.typeFromCode(Types.REAL));
        try {
            TypeCodes.typeCode(DataType.FloatIBM);
            fail();
        } catch (Exception expected) {
        }
    }
}
