/**
 * A pickup of one of the TP_ types that moves by vx,vy per step; move adds v to len and returns
 * false, without moving, once len reaches MaxLen (176).
 */
public class Bonus {
  public static final int TP_FUEL = 0;
  public static final int TP_ROCKETS = 1;
  public static final int TP_BOMBS = 2;
  public static final int TP_ENERGY = 3;

  public int type;
  public int x,y;
  public int vx,vy;
  public int v;
  public int len;
  public final static int MaxLen = 176;

  public Bonus() {
  }

  public boolean move() {
    len += v;
    if (len < MaxLen) {
      x += vx;
      y += vy;
    }
    else
      return false;
    return true;
  }
}
