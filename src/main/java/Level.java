/*
 * Reads a 32 by 32 tile map for the current level from the text resource "/level<n>.txt" and
 * answers tile queries on it. load() resets the counters in dr.gs, turns each character into a
 * tile code, spawns enemies through dr.gs.newEnemy, counts fuel, building and radar tiles, and
 * places the player's start. The map and flags arrays are not created here, so they must already
 * hold 32 by 32 arrays before load() runs. spaceAt and symAt bound-check their coordinates before
 * reading map.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public class Level {

    public static final byte FL_TANK = 1;
    public static final byte FL_PVO = 2;
    public static final byte FL_DUH = 4;
    public static final byte FL_VENTICLE = 8;

    private String symbols = " .&%@!*#HA14wX32$5>v<^";
    

    public Destroyer dr;
    public int level;
    public static final int s_w = 6;
    public static final int S_W = 32;
    public static final int S_H = 32;
    public static final int mapUnknown = 75;
    public static final int mapPlayer = 0x00FF0000;

    public byte[][] map, flags;


    public Level(Destroyer dr) {
        this.dr = dr;
    }

    public void load() {
        System.gc();
        // Level 1 gives -1 and level 2 gives 2. round() later steps this back by one before
        // calling checkMission.
        dr.gs.activeMission = (level - 1) * 3 - 1;

        dr.gs.loadLand(level);
        InputStream is = getClass().getResourceAsStream("/level" + level + ".txt");
        DataInputStream dis = new DataInputStream(is);

        try {

            byte b;
            byte convert;
            dr.gs.enemiesNum = 0;
            dr.gs.bonusesNum = 0;
            dr.gs.PVOnum = 0;
            dr.gs.TANKSnum = 0;
            dr.gs.BUILDSnum = 0;
            dr.gs.PVOdest = 0;
            dr.gs.TANKSdest = 0;
            dr.gs.BUILDSdest = 0;
            dr.gs.RADARSnum = 0;
            dr.gs.RADARSdest = 0;
            dr.gs.FUELnum = 0;
            dr.gs.FUELdest = 0;
            dr.gs.bombsNum = 0;
            dr.gs.VENTnum = 0;
            dr.gs.VENTdest = 0;

            for (int y = S_H - 1; y >= 0; y--) {
                for (int x = 0; x < S_W; x++) {
                    flags[y][x] = 0;
                }
            }


            // File lines are stored from y = 31 downward, so the first line of the file becomes
            // row 31. Each line holds 32 tile characters followed by two line-break bytes.
            for (int y = S_H - 1; y >= 0; y--) {
                for (int x = 0; x < S_W; x++) {
                    b = (byte) dis.read();
                    // map symbols to tile codes; unknown characters become 0
                    convert = (byte) (symbols.indexOf(b) - 1);

                    convert = convert == -1 ? 0 : convert;

                    // Tank and PVO tiles are stored as empty ground (0), because the spawned enemy
                    // stands in for them.
                    if (convert >= 17 && convert < 21) { // 17 - 20
						dr.gs.newEnemy(Enemy.TP_TANK, x, y, convert - 17, false);
						dr.gs.TANKSnum++;
						convert = 0;
					} else if (convert == 3) {
						dr.gs.FUELnum++;
					} else if (convert == 4) {
						dr.gs.newEnemy(Enemy.TP_PVO, x, y, 0, false);
						dr.gs.PVOnum++;
						convert = 0;
					} else if (convert == 12) {
						dr.gs.BUILDSnum++;
					} else if (convert == 9) {
						// A code 9 tile at column 20 or beyond also spawns an Apache one row above
						// it.
						if (x >= 20) {
							dr.gs.newEnemy(Enemy.TP_APACHE, x, y - 1, 2, true);
							dr.gs.VENTnum++;
						}
					} else if (convert == 15) {
						dr.gs.RADARSnum++;
					}

					
                    map[y][x] = convert;

                    // Every code 9 tile overwrites the start, so the last one read wins, which is
                    // the lowest row and then the rightmost column. The start is the centre of the
                    // tile to its right: tile (3,5) gives x0 = 72 and y0 = 88.
                    if (convert == 9) {
			
                        dr.pl.x0 = (x + 1) * 16 + 8;
                        dr.pl.y0 = y * 16 + 8;

                        dr.pl.x = dr.pl.x0;
                        dr.pl.y = dr.pl.y0;
                    
			dr.pl.u = 0;
						
                    }
                }

				// skip the line break
				dis.read();
				dis.read();
            }
            // A read error jumps to the empty catch. The rows read so far are kept, and the goal
            // reset below still runs.
            dis.close();
        } catch (Exception e) {
        }
        dr.gs.airEnemiesNum = 0;

        dr.gs.goals[0] = false;
        dr.gs.goals[1] = false;
        dr.gs.goals[2] = false;
    }


    /**
     * Outside the map counts as blocked. Codes of 0 or below, and codes 5 and 6, count as open.
     * For example, code 5 gives true and code 4 gives false.
     */
    public boolean spaceAt(int x, int y) {

        if (x < 0 || x >= S_W || y < 0 || y >= S_H) {
            return false;
        }

        byte b = map[y][x];
			

        if (b < 1 || ((b > 4) && (b < 7))) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns -1 for any coordinate outside the map.
     */
    public int symAt(int x, int y) {
        if (x < 0 || x >= S_W || y < 0 || y >= S_H)
            return -1;
        else
            return map[y][x];
    }

}
