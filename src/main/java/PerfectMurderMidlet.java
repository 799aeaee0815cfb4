import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class PerfectMurderMidlet extends MIDlet {

    protected void startApp() throws MIDletStateChangeException {
        Display dp = Display.getDisplay(this);

        // display game canvas that was created
        dp.setCurrent(new GameAssets(this));

    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean bln) {
    }

    /**
     * Runs destroyApp cleanup first, requests garbage collection, then tells the platform the
     * MIDlet has ended.
     */
    public void quit() {
        this.destroyApp(true);
        Runtime.getRuntime().gc();
        this.notifyDestroyed();
    }
}
