import javax.swing.JComponent;

public class SignalPlugin extends BasePlugin
    implements Processor
{
  protected DataSet2 signal = null;

  public SignalPlugin()
  {
    try {
      name = strings[5];
      description = strings[6];
      category = strings[4];
      enabled = true;
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }


  @Override
  public String getTitle()
  {
    return strings[0];
  }

  public void onNotify(Object o)
  {
  }

  @Override
  public void saveSettings()
  {
  }

  @Override
  public boolean hasSettingsPanel()
  {
    return false;
  }

  /**
   * Not supported; always throws.
   */
  @Override
  public JComponent getSettingsPanel()
      throws Exception
  {
    try {
      throw new Exception(strings[1]);
    } catch (Exception e) {
      ErrorLogger.log(e);
      throw e;
    }
  }

  /**
   * Stores the signal. On failure this method catches its own
   * exceptions and sets valid and errorMessage.
   */
  protected void process(DataSet2 s)
      throws Exception
  {
    int debugFlag = PeakFinder.debugFlag;

    try {
      this.signal = s;

      if (!DataUtils.isValid(s)) {
        valid = false;
        errorMessage = strings[7];
      }
    } catch (Exception e1) {
      ErrorLogger.log(e1);
      valid = false;
      errorMessage = e1.getMessage();
    }

    if (AppContext.mode != 0) {
      ++debugFlag;
      PeakFinder.debugFlag = debugFlag;
    }
  }

  /**
   * Returns the number of output signal slots that this object
   * implements.
   */
  public int getSlotCount()
  {
    return 1;
  }

  /**
   * Returns true if slot 0 is requested and a signal is loaded.
   */
  public boolean hasSignal(int k)
      throws Exception
  {
    try {
      if (k != 0) return false;
      return (signal != null);
    } catch (Exception e) {
      try {
        throw e;
      } catch (Exception f) {
        throw f;
      }
    }
  }

  /**
   * Returns a String to use as a label for the given slot
   */
  public String getLabel(int k)
      throws Exception
  {
    try {
      if (k == 0)
        return strings[2];
    } catch (Exception e) {
      throw e;
    }

    return strings[3];
  }

  /**
   * Returns the requested output signal.
   */
  @Override
  public DataSet2 getData(int k)
      throws Exception
  {
    try {
      if (k != 0) return null;

      return signal;
    } catch (Exception e) {
      throw e;
    }
  }

  private static final String[] strings = {
      "", "", "", "", "", "", "", ""
  };
}
