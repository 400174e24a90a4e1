/*
 * Holds the Swing editors for one FieldDescriptor, owned by a FeaturePanel host. loadSettings
 * copies a descriptor into the widgets and remembers it, and saveSettings writes the edited values
 * back into that same object, so it must follow a loadSettings call.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SettingsPanel5
{
   public FieldDescriptor settings;
   public JTextField indexField;
   public JComboBox<String> typeBox;
   public JComboBox<String> typeSpecBox;
   public JTextField valueField;

   final FeaturePanel host;

   public SettingsPanel5(FeaturePanel host)
   {
      this.host = host;
      this.indexField = new JTextField("");
      this.typeBox = new JComboBox<>();
      this.typeSpecBox = new JComboBox<>();
      this.valueField = new JTextField("");

      this.typeBox.addItem(DataType.Short.Description);
      this.typeBox.addItem(DataType.Int.Description);
      this.typeBox.addItem(DataType.Float.Description);

      this.typeSpecBox.addItem(Ordering.CoordScalar.Description);
      this.typeSpecBox.addItem(Ordering.FactorDivide.Description);
   }

   public void loadSettings(FieldDescriptor settings)
   {
      this.settings = settings;
      // The ordinal is shown one-based, so a stored 0 appears as 1.
      this.indexField.setText(Integer.toString(1 + settings.ordinal));
      this.valueField.setText(Integer.toString(settings.width));
      // Combo positions are used as DataType ordinals, so the three items added in the constructor
      // must stay in enum order.
      this.typeBox.setSelectedIndex(settings.valueType.ordinal());

      if (settings.kind == Ordering.CoordScalar)
         this.typeSpecBox.setSelectedIndex(0);
      else this.typeSpecBox.setSelectedIndex(1);
   }

   public void saveSettings()
   {
      // The field is read with bounds 1 and 237 and then shifted back to zero-based; a typed 5
      // stores ordinal 4.
      this.settings.ordinal = 
         CursorUi.clampIntField(this.indexField, 1, 1, 237) - 1;

      this.settings.width = 
         CursorUi.clampIntField(this.valueField, 0, -10000000, 10000000);

      this.settings.valueType = DataType.values()[this.typeBox.getSelectedIndex()];

      // Index 0 means CoordScalar; any other selection becomes FactorDivide.
      if (this.typeSpecBox.getSelectedIndex() == 0)
         this.settings.kind = Ordering.CoordScalar;
      else this.settings.kind = Ordering.FactorDivide;
   }
}
