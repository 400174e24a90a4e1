/**
 * Builds tooltip text for one data column at the current cursor position. The text is the series
 * title, followed by the formatted double value and its int value, taken from the primary or the
 * secondary rows depending on which side the cursor is on. When no row range fits, the result is
 * the title alone. Any exception is logged and a fixed fallback text is returned instead.
 */
public class TooltipFormatter {
    ColumnBinding dataSource;
    SeriesTitle label;
    AppConfig chartState;

    public TooltipFormatter(ColumnBinding dataSource, AppConfig chartState) {
        this.chartState = chartState;
        this.dataSource = dataSource;
        // The title object is fetched once here, and its toString is called for every tooltip.
        this.label = dataSource.getSource();
    }

    public ColumnBinding getDataSource() {
        return dataSource;
    }

    @Override
    public String toString(){
        try
        {
            CursorState cursor = chartState.getCursor();
            if (!cursor.onSecondary)
            {
                // Primary path: the row must lie in 0..count2-1, so with 10 primary rows row 9 is
                // shown and row 10 is not.
                int count2 = chartState.getPrimaryRowCount();
                try {
                    if ((cursor.row >= 0) && cursor.row < count2)
                    {
                        double value2 = dataSource.getDoubleValue(cursor.row);
                        int day = dataSource.getPrimaryIntValue(cursor.row);
                        // strings[4] is the format pattern for the double, and strings[2] and
                        // strings[1] join the title, value and int.
                        return label.toString() + strings[2] + String.format(strings[4], value2) + strings[1] + Integer.toString(day);
                    } else {
                        if (AppConfig.flowFlag == 0) return label.toString();
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
            {
                // Reached when the cursor is on the secondary side, or when the primary row is out
                // of range and the AppConfig check above did not return. The same cursor row is
                // then tested against the secondary count.
                int count = chartState.getSecondaryRowCount();
                {
                    try {
                        if ((cursor.row >= 0) && cursor.row < count) {
                            double value = dataSource.getSecondaryDoubleValue(cursor.row);
                            int month = dataSource.getSecondaryIntValue(cursor.row);
                            return label.toString() + strings[2] + String.format(strings[4], value) + strings[0] + Integer.toString(month);
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                }
            }
            return label.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
            // Fallback text returned when any lookup or formatting throws.
            return strings[3];
        }
    }

    private static final String[] strings;
    static {
        // Slots 0 to 4 are filled in order, one per loop pass, when the class is initialized.
        String[] table=new String[5];
        String[] target=table;
        int index=0;
        String encoded="";
        int state=-1;
        do{
            char[] chars=encoded.toCharArray();
            for(int j=0;j<chars.length;j++){
                char key;
                switch(j%5){
                    case 0:key=(char)10;break;
                    case 1:key=(char)74;break;
                    case 2:key=(char)17;break;
                    case 3:key=(char)115;break;
                    default:key=(char)111;
                }
                chars[j]=(char)(chars[j]^key);
            }
            String decoded=new String(chars).intern();
            switch(state){
                case 0:target[index]=decoded;target=table;index=2;encoded="";state=1;break;
                case 1:target[index]=decoded;target=table;index=3;encoded="";state=2;break;
                case 2:target[index]=decoded;target=table;index=4;encoded="";state=3;break;
                case 3:target[index]=decoded;state=-2;break;
                default:target[index]=decoded;target=table;index=1;encoded="";state=0;
            }
        }while(state!=-2);
        strings=table;
    }
}
