/*
 * Listens to its own document, so every insert, removal or attribute change runs edited. edited
 * stores in converted whether the trimmed text parses as the field's type and recolours the text
 * black or red.
 */
import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field for values of one data type. Each edit records in converted whether the
 * text reads as the type and checks the input; checkInput shows a bad text in red.
 */
public class InputField extends JTextField implements DocumentListener {

    protected DataType type;
    protected boolean converted;
    /**
     * While true, edits leave converted and the colour unchanged.
     */
    protected boolean updating;
    protected String errorText;

    public InputField(DataType type) {
        this.type = type;
        getDocument().addDocumentListener(this);
    }

    /** Whether the text reads as a value of the type. */
    protected boolean converts() {
        try {
            String text = getText().trim();
            // FloatIBM text is parsed as an ordinary float, and types without a case accept any
            // text. Empty text fails every numeric parse, so "" shows red for Int. A Short such as
            // "40000" is out of range and also shows red.
            switch (type) {
                case Short:
                    Short.parseShort(text);
                    break;
                case Int:
                    Integer.parseInt(text);
                    break;
                case Float:
                case FloatIBM:
                    Float.parseFloat(text);
                    break;
                case Double:
                    Double.parseDouble(text);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Also callable from outside, for example before a form is accepted; it returns the same
     * answer as converts and sets the colour to match.
     */
    public boolean checkInput() {
        boolean ok = converts();
        setForeground(ok ? Color.black : Color.red);
        return ok;
    }

    protected void edited() {
        if (updating) return;
        converted = converts();
        checkInput();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        edited();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        edited();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        edited();
    }
}
