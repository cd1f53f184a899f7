/**
 * A projectile (TP_CANNON, TP_ROCKET, TP_BOMB or TP_EVIL) that moves by vx,vy per step and records
 * its tile as i,j; move returns false when it should be removed. Every type expires once len,
 * grown by v each step, passes fireLen (352). Once a bomb passes bombLen it explodes: it stops,
 * snaps to its tile, and starts the hit state of enemies there when that tile's flags are set.
 * Fifteen steps later it scores the tile and rewrites it.
 */
public class Fire {
  public static final int TP_EMPTY = -1;
  public static final int TP_CANNON = 0;
  public static final int TP_ROCKET = 1;
  public static final int TP_BOMB = 2;
  public static final int TP_EVIL = 3;

  public final static int Vcannon = 8;
  public final static int Vrocket = 8;
  public final static int Vbomb = 8;
  public final static int Vevil = 4;
  public final static int fireLen = 22*16;
  public final static int bombLen = 2*16;

  public Destroyer dr;
  public int x, y;
  public int i,j;
  public int vx,vy;
  public Enemy target;
  public int type;
  public int v;
  public int len;
  public int u;
  public int state;

  public Fire(Destroyer d) {
  	dr = d;
  }
  
  public boolean move() {
  	if (type == TP_BOMB) {
      // бомба долетела: взрыв в текущей клетке
      if ((len > bombLen) && (state == 0)) {
      	dr.gs.sndBlast();
        state = 1;
        vx = vy = 0;
        x = i * 16;
        y = j * 16;
        if (!(i < 0 || i >= Level.S_W || j < 0 || j >= Level.S_H)) {
        	if (dr.lv.flags[j][i] != 0) {
            for (int ii = 0; ii < dr.gs.enemiesNum; ii++) {
              Enemy d = dr.gs.enemies[ii];
              if (d.i == i && d.j == j) {
              	dr.gs.sndBlast();
                d.state = 1;
              }
            }
          }
        }
      }
      if (state > 0) {
        state++;
        if (state > 15) {
          state = 0;
          if (!(i < 0 || i >= Level.S_W || j < 0 || j >= Level.S_H)) {
            byte bt = dr.lv.map[j][i];
              if (bt == 12) {
                dr.gs.BUILDSdest++; dr.pl.score += 10; dr.gs.checkMission();
              } else if (bt == 3) {
                dr.gs.FUELdest++; dr.pl.score += 10; dr.gs.checkMission();
              } else if (bt == 15) {
                dr.gs.RADARSdest++; dr.pl.score += 25; dr.gs.checkMission();
              }
            // Map values up to 8, plus 12 and 15, become 11. For example, tile 3 adds to FUELdest
            // and 10 points, then turns into 11.
            if (bt <= 8 || bt == 15 || bt == 12) {
            	dr.lv.map[j][i] = 11;
            }
          }
          return false;
        }
      }
    }
    x += vx;
    y += vy;
    i = x / 16;
    j = y / 16;
    len += v;
    if (len > fireLen) return false; else return true;
  }
}
