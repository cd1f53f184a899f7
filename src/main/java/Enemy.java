/**
 * An enemy of one of the TP_ types, advanced one tick by move, which returns false when it is to
 * be removed. A positive state runs a 15-step hit sequence, then takes away energy; when energy
 * runs out it adds score, updates mission counters on dr.gs, leaves map value 11 under ground
 * types and spawns a bonus. An enemy that is not stopped may fire and then moves by type:
 * TP_APACHE and TP_KA fly freely, while TP_TANK and TP_DUH walk only within 11 tiles of the player
 * and keep their current cell marked in Level.flags.
 */
public class Enemy {
  public static final int TP_EMPTY = 0;
  public static final int TP_APACHE = 1;
  public static final int TP_KA = 2;
  public static final int TP_DUH = 3;
  public static final int TP_TANK = 4;
  public static final int TP_PVO = 5;

  /**
   * Set per instance; a tank reverses after covering this many pixels.
   */
  public int MaxLen;
  public static final int Vduh = 2;
  public static final int Vtank = 2;
  public static final int Vventicle = 4;

  public Destroyer dr;
  public int x, y;
  public int nx, ny;
  public int i,j;
  public int i0,j0;
  public int len;
  public int type;
  public int moving;
  public int vx,vy;
  public int energy;
  /**
   * Direction: 0 is +x, 1 is -y, 2 is -x, 3 is +y.
   */
  public int u;
  /**
   * When true the enemy neither fires nor moves, and killing a stopped TP_APACHE or TP_KA adds to
   * VENTdest.
   */
  public boolean stopped;
  /**
   * 0 is normal and 1 to 15 is the hit sequence; a bomb in Fire sets it to 1.
   */
  public int state;

  public Enemy(Destroyer d) {
  	dr = d;
  }

  public boolean move() {
    if (state > 0) {
      state++;
      if (state > 15) {
        state = 0;
        // TP_DUH and TP_PVO die from any hit; other types lose 50 per hit, so energy 100 survives
        // one hit and dies on the second.
        if (type == TP_DUH || type == TP_PVO) energy = 0; // уничтожить совсем
        else energy -= 50;
        if (energy <= 0) {
          if (type == TP_DUH || type == TP_PVO || type == TP_TANK) dr.lv.map[j][i] = 11;
          switch (type) {
            case TP_APACHE: dr.pl.score += 15;
                            if (stopped) { dr.gs.VENTdest++; dr.gs.checkMission(); } break;
            case TP_KA:     dr.pl.score += 20;
                            if (stopped) { dr.gs.VENTdest++; dr.gs.checkMission(); } break;
            case TP_DUH:    dr.pl.score++;   break;
            case TP_TANK:   dr.pl.score += 10;  dr.gs.TANKSdest++; dr.gs.checkMission();  break;
            case TP_PVO:    dr.pl.score += 5;   dr.gs.PVOdest++; dr.gs.checkMission();  break;
          }
          dr.gs.newBonus(this);
          return false;
        }
      }
    }
    if (!stopped) {
    // The low byte of a random int is 0 to 255, so a Pfire of 64 fires on about one step in four.
    if ((dr.gs.rnd.nextInt() & 0xff) < dr.gs.Pfire) dr.gs.newEvilFire(x,y);
    switch (type) {
      case TP_APACHE:
      case TP_KA:     x+=vx;
                      y+=vy;
                      // Fliers are removed once more than 12 tiles (192 px) from the player on
                      // either axis.
                      if (x < dr.pl.x-12*16 ||
                          x > dr.pl.x+12*16 ||
                          y < dr.pl.y-12*16 ||
                          y > dr.pl.y+12*16) {
                        return false;
                      }
                      break;
      case TP_TANK:   if (x > dr.pl.x-11*16 &&
                          x < dr.pl.x+11*16 &&
                          y > dr.pl.y-11*16 &&
                          y < dr.pl.y+11*16) {
                        // The flag is cleared at the old cell and set again at the new one, so
                        // each tank marks only the cell it stands on.
                        i = x / 16;
                        j = y / 16;
                        dr.lv.flags[j][i] &= ~Level.FL_TANK;
                        switch (u) {
                          case 0: x += Vtank; break;
                          case 1: y -= Vtank; break;
                          case 2: x -= Vtank; break;
                          case 3: y += Vtank; break;
                        }
                        len += Vtank;
                        // в конце пути танк разворачивается в обратную сторону
                        if (len >= MaxLen) {
                          // Reverses direction modulo 4: for example 1 becomes 3, and 0 becomes -2
                          // and then 2.
                          u = (u-2);
                          if (u < 0) u += 4;
                          len = 0;
                        }
                        i = x / 16;
                        j = y / 16;
                        dr.lv.flags[j][i] |= Level.FL_TANK;
                      }
                      break;
      case TP_PVO:    ; break; // ground
      case TP_DUH:    if (x > dr.pl.x-11*16 &&
                          x < dr.pl.x+11*16 &&
                          y > dr.pl.y-11*16 &&
                          y < dr.pl.y+11*16) {
                        if (moving == 1) {
                          i = x / 16;
                          j = y / 16;
                          dr.lv.flags[j][i] &= ~Level.FL_DUH;
                          switch (u) {
                            case 0: nx = x + Vduh; ny = y; break;
                            case 1: nx = x; ny = y - Vduh; break;
                            case 2: nx = x - Vduh; ny = y; break;
                            case 3: nx = x; ny = y + Vduh; break;
                          }
                          // 512 px is 32 tiles of 16. Once blocked, moving drops to 0 and is not
                          // set back to 1 anywhere in this method.
                          if (nx < 0 || nx >= 512 ||
                              ny < 0 || ny >= 512 ) {
                            moving = 0;
                          } else {
                            // The shift by 4 gives the same tile index as division by 16 for these
                            // non-negative coordinates.
                            if (dr.lv.spaceAt(nx >> 4, ny >> 4)) {
                              x = nx;
                              y = ny;
                            } else moving = 0;
                          }
                          i = x / 16;
                          j = y / 16;
                          dr.lv.flags[j][i] |= Level.FL_DUH;
                        }
                      } else return false;
    }
    }
    return true;
  }
}
