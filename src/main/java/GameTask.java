/*
 * Runs the game loop on its own thread, started by the constructor, with ticks about every 100 ms.
 * Each tick advances a four-step phase counter, scrolls the commander ticker, and then acts on the
 * screen mode held in dr.gs. During play it moves and draws. In the logo mode it animates the
 * logo. After the intro it starts a round, and after game over or the score table it hands off to
 * menus. It shares state with dr, dr.gs and dr.pl. Several modes time their waits from logotime.
 */
import javax.microedition.lcdui.Image;

public class GameTask extends Thread {

    
    /**
     * Target tick length in milliseconds. The sleep at the end of run is this minus the time the
     * tick's own work took.
     */
    public static final long period = 100;
    public int introphase;
    public int intronum;

    public int processtime;
    public long oldtime;
    public long logotime;
    public long daytime;
    
    public Destroyer dr;
    private boolean ready;

    public static final long nightlen = 60000;

    public int phase4, phase;
    public long time;
    public Image intro;
    public int dtime;

    public GameTask(Destroyer dr) {
        this.dr = dr;
        ready = false;
        oldtime = System.currentTimeMillis();
        phase4 = 0;
        phase = 0;
        // run reads dr.gs on its first tick, so dr.gs should be set before this constructor is
        // called.
        start();
    }

    public void run() {
        int delay;
        // isAlive() is always true when called from the running thread itself, so this loop has no
        // normal exit.
        while (isAlive()) {
            time = System.currentTimeMillis();
            dtime = (int) (time - oldtime);
            // phase4 cycles 1,2,3,0 starting from 0, and phase is its low bit, so phase alternates
            // 1,0,1,0 from tick to tick.
            phase4++;
            phase4 &= 0x03;
            phase = phase4 & 0x01;

            if (dr.gs.commanderHead) {
                // The ticker moves 3 units left per tick. Passing tickerend turns the banner off.
                dr.gs.tickerx -= 3;
                if (dr.gs.tickerx < dr.gs.tickerend) {
                    dr.gs.commanderHead = false;
                }
            }

            if (dr.gs.mode == GameScreen.MD_GAME) {
                dr.gs.move();
                // move() can switch mode away from MD_GAME, for example on game over, so drawing is
                // skipped for that tick.
                if (dr.gs.mode == GameScreen.MD_GAME) {
                    dr.gs.draw();
                    dr.gs.repaint();
                    dr.gs.serviceRepaints();
                }				
            } else if (dr.gs.mode == GameScreen.MD_LOGO) {
                // The logo rises 3 units per tick until logoy reaches 0. logotime is refreshed on
                // every step, so the 2000 ms hold counts from the last step.
                if(dr.gs.logoy > 0 ) {
                    dr.gs.logoy -= 3;
                    logotime = time;
					dr.gs.drawlogo();
					dr.gs.repaint();
					dr.gs.serviceRepaints();
                } else {
                	if(time - logotime >= 2*1000) {
                        oldtime = time;
                        dr.gs.drawCover();
					}
				}

            } else if (dr.gs.mode == GameScreen.MD_COVER) {

            } else if (dr.gs.mode == GameScreen.MD_NEW) {
                dr.pl.newGame();

            } else if (dr.gs.mode == GameScreen.MD_INTRO) {
                // A round starts only once 3000 ms have passed since logotime and the screen
                // reports its resources allocated.
                if (time - logotime >= 3000 && dr.gs.allocated) {
                    dr.pl.round();
                }
				
			} else if (dr.gs.mode == GameScreen.MD_GMOVER) {
				if (time - logotime >= 3000 ) {
				   dr.menuMode = 3;				
				   dr.setMenu();						
				}
			} else if (dr.gs.mode == GameScreen.MD_HISCORES) {
				if (time - logotime >= 5000 ) {
				   // fromMenu decides whether the score table returns to the pause menu or
				   // restarts the logo sequence.
				   if (dr.fromMenu) {
					   dr.gs.mode = GameScreen.MD_PAUSE;
					   dr.menuMode = 0;
					   dr.setMenu();
				   } else {
                       dr.gs.startLogo();
				   }
				}
				
            }

            // For example, a tick whose work took 35 ms sleeps 65 ms. One that took 95 ms would
            // get 5, which is raised to the 10 ms floor.
            processtime = (int) (System.currentTimeMillis() - time);
            delay = (int) (period - processtime);
            delay = (delay < 10) ? 10 : delay;


            try {
                Thread.sleep(delay);
            } catch (Exception e) {
            }
            // On the next tick, dtime is therefore the gap between the starts of two consecutive
            // ticks.
            oldtime = time;
        }
    }
}
