/*
 * Launches the game. The constructor builds the GameCanvas, makes it current and starts it,
 * because the startApp, pauseApp and destroyApp callbacks are empty. A Form with start and exit
 * commands is shown through showForm. Its exit command ends the MIDlet through exitGame, and its
 * start command runs a PlatformRequestThread on the shared instance.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class SK_MIDlet extends MIDlet
  implements CommandListener
{
  /**
   * The first constructed MIDlet, used by the static exitGame and by commandAction.
   */
  public static SK_MIDlet instance = null;

  private GameCanvas canvas;
  private Form form;
  private Command startCommand,
  exitCommand;
  static boolean exitRequested = false;

  public SK_MIDlet()
  {
    // Only the first construction publishes itself as the shared instance and builds the canvas. A
    // later construction reaches start with its own canvas field still null.
    if (instance == null)
    {
      instance = this;
      exitRequested = false;

      canvas = new GameCanvas();
      Display.getDisplay(instance).setCurrent(canvas);

      form = new Form("SK");
      startCommand = new Command("开始", Command.OK, 1);
      exitCommand = new Command("退出", Command.EXIT, 1);
      form.addCommand(startCommand);
      form.addCommand(exitCommand);
      form.setCommandListener(this);
    }
    detectEmulator();
    canvas.start();
  }
  protected void startApp()
  {
  }
  protected void pauseApp()
  {
  }
  protected void destroyApp(boolean unconditional)
  {
  }
  /**
   * Needs instance to be set by the constructor. It clears the display before destroyApp and
   * notifyDestroyed.
   */
  public static void exitGame()
  {
    Display.getDisplay(instance).setCurrent(null);
    instance.destroyApp(true);
    instance.notifyDestroyed();
  }
  /** Shown when the player leaves the game. */
  void showForm()
  {
    Display.getDisplay(this).setCurrent(form);
  }
  public void commandAction(Command command, Displayable displayable)
  {
    // The else binds to the inner if, so both commands are handled only when they come from form.
    if (displayable == form)
    if (command == exitCommand)
    {

      {
        exitRequested = false;
        exitGame();
      }
    }
    else if (command == startCommand)
    {
      PlatformRequestThread t = new PlatformRequestThread(instance);
      t.start();
    }
  }
  /**
   * Builds two class names from byte arrays and tries to load each with Class.forName, skipping
   * the second if the first loads. A ClassNotFoundException leaves the flag false. With neither
   * class found, a total memory of exactly 8000000 bytes also returns true.
   */
  private static boolean detectEmulator()
  {
    boolean isEmulator = false;
    try
    {
      String className = new String(new byte[] {
        106,
        97,
        118,
        97,
        46,
        97,
        112,
        112,
        108,
        101,
        116,
        46,
        65,
        112,
        112,
        108,
        101,
        116
      });
      Class aClass;
      // A name equal to either of these literals is not loaded and counts as not found.
      if (!className.equals("XMessage") &&
        !className.equals("XConnection"))
      {
        aClass = Class.forName(className);
      }
      else
      {
        aClass = null;
      }

      if (aClass != null)
        isEmulator = true;
    }
    catch (ClassNotFoundException ce)
    {}
    try
    {
      if (!isEmulator)
      {
        String className = new String(new byte[] {
          101,
          109,
          117,
          108,
          97,
          116,
          111,
          114,
          46,
          69,
          109,
          117,
          108,
          97,
          116,
          111,
          114
        });
        Class aClass;
        if (!className.equals("XMessage") &&
          !className.equals("XConnection"))
        {
          aClass = Class.forName(className);
        }
        else
        {
          aClass = null;
        }

        if (aClass != null)
          isEmulator = true;
      }
    }
    catch (ClassNotFoundException ce)
    {}
    if (!isEmulator)
      if (Runtime.getRuntime().totalMemory() == 8000000)
        isEmulator = true;
    return isEmulator;
  }

}
