import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class PerfectMurderMidlet extends MIDlet {

    private GameAssets game;

    protected void startApp() throws MIDletStateChangeException {
        Display dp = Display.getDisplay(this);

        // display the game canvas, created on the first start and shown again on resume
        if (game == null) {
            game = new GameAssets(this);
        }
        dp.setCurrent(game);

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
