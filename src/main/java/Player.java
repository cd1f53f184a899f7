/**
 * Holds the player aircraft's position, altitude z, fuel, energy, ammunition, lives and score.
 * move() advances the aircraft one step. It reads the direction flags on dr.gs and burns fuel. It
 * runs a damage countdown in state that can cost a life or end the game. It drives the takeoff
 * climb and landing descent on z. Finally it turns the direction into a velocity of maxv on one
 * axis and detects a return to tile code 14. The usual order is newGame(), which reallocates
 * screen resources and calls start(). start() resets the level, lives and score and shows the
 * intro. round() then resets each life's values and difficulty tunings and switches the screen to
 * game mode.
 */
public class Player {
    public Destroyer dr;

	public int refX, refY;

    public int INC_FUEL = 50;
    public int INC_ROCKETS = 15;
    public int INC_BOMBS = 10;
    public int DEC_ENERGY;
    public int MAX_SHIELD = 100;
    public int MAX_FUEL = 100;
    public int fuel;
    public int energy;


    public int j2, j, i2, i;

    public int x, y, x0, y0, nx, ny, i0, j0, vx, vy, Vz = 2, u, nu;

    public int rockets = 10;
	public int bombs;
    public int lives;
    public int score;
    public int state;
	

	public boolean vylet;
    public boolean moving, nmove, takeoff, takeon;
    public int z;

    public int maxv = 4;

    public int difficult;

	public int door;

	public int maxFires;

    public Player(Destroyer dr) {
        this.dr = dr;
        energy = MAX_SHIELD;
        score = 0;
        this.rockets = 10;
        state = 0;

        difficult = 1;


    }

    public boolean move() {
        // After a refill fuel is MAX_FUEL*10 = 1000, so it lasts 500 calls.
        fuel -= 2;

        nmove = false;
		
		
        // Later checks overwrite earlier ones, so with several keys held, up wins, then down,
        // right and left.
        if (dr.gs.left) {
            nu = 3;
            nmove = true;
        }
        if (dr.gs.right) {
            nu = 1;
            nmove = true;
        }
        if (dr.gs.down) {
            nu = 2;
            nmove = true;
        }
        if (dr.gs.up) {
            nu = 0;
            nmove = true;
        }
        // A state above 0 is a countdown, entered here when fuel runs out or when state is set
        // elsewhere.
        if (fuel <= 0 && state==0) {
            state = 1;
        }

        if (state > 0) {
            state++;

            // While energy is at or below DEC_ENERGY, or fuel is gone, the aircraft sinks Vz per
            // call and keeps its heading.
            if (energy <= DEC_ENERGY || fuel<=0) {
                if (z > 0) {
                    z -= Vz;
                }
                nmove = false;
				nu = u;
            }

            // The countdown ends when state reaches 16 and costs DEC_ENERGY. With energy 100 and
            // DEC_ENERGY 25, four countdowns empty it. Then a life is lost and the round restarts,
            // or on the last life the game ends.
            if (state > 15) {
                state = 0;
                energy -= DEC_ENERGY;
                if (energy <= 0 || fuel<=0) {
                    if (lives > 1) {
                        lives--;
                        round();
                    } else {
                        dr.gs.gameover();
                    }
                }
            }
        }


        // On the ground, stocks are refilled and the mission is checked every call until a
        // direction key lifts z to Vz. The aircraft then climbs Vz per call until z reaches
        // GameScreen.Zv or more.
        if (takeoff) {
            if (z == 0) {
                energy = MAX_SHIELD;
                fuel = MAX_FUEL*10;
				rockets = INC_ROCKETS;
				bombs = INC_BOMBS;


                dr.gs.checkMission();

                if (nmove) {
                    z = Vz;
                }
            } else {
                if (z > 0 && z < GameScreen.Zv) {
                    z += Vz;
                } else {
                    takeoff = false;
                }
            }
        } else {
            // Landing pins the aircraft to x0,y0 while z falls. At 0 it restocks and switches to
            // takeoff, so it waits on the pad for a key.
            if (takeon) {
                if (z > 0) {
                    z -= Vz;
                    x = x0;
                    y = y0;
                } else {
                    takeon = false;
                    takeoff = true;
                    nmove = false;
                    moving = false;
                    energy = MAX_SHIELD;
                    rockets = INC_ROCKETS;
					bombs = INC_BOMBS;
                    fuel = MAX_FUEL*10;
				}

            } else {
                // Heading and motion follow the keys only once takeoff and landing are both
                // finished.
                moving = nmove;
                     u = nu;
            }
        }

        if (moving) {

            switch (nu) {
			case 0: {
			vx = maxv;
			vy = 0;
			
			} break;
			case 1: {
			vx = 0;
			vy = -maxv;
			} break;
			case 2: {
			vx = -maxv;
			vy = 0;
			
			} break;
			case 3: {
			vx = 0;
			vy = maxv;
			} break;
			}
        } else {
            vx = 0;
            vy = 0;
        }

		
		nx = x+vx;
		ny = y+vy;
		
        // A step that would leave the 512 by 512 area (32 tiles of 16) is dropped whole. The tile
        // indices i and j change only on an accepted step.
        if (nx >= 0 && nx < Level.S_W * 16 && ny >= 0 && ny < Level.S_H * 16) {
            x = nx;
            y = ny;

            i = x / 16;
            j = y / 16;
        }
		
		int symAt = dr.lv.symAt(i, j);
		
        // vylet records that the aircraft has left the tiles coded 9, 10, 13 and 14, or entered
        // the area with i > 10 and j > 10. Being over tile 14 after that triggers landing at the
        // start point.
        if(  (i > 10 && j > 10) || ( (symAt != 9) && (symAt != 10) && (symAt != 13) && (symAt != 14) ) ) {
			vylet = true;
        } else if ( vylet && symAt == 14 ) {
				takeon = true;
                vylet = false;
				x = x0;
				y = y0;
		}


        return true;

    }


    public void newGame() {
        dr.gs.logo = null;
        dr.gs.free();
        dr.gs.allocate();
		
        this.start();

    }

    public void round() {

        dr.newGame = true;

        state = 0;

		dr.gs.Pventicle = 16;
		dr.gs.Pduh = 16;
		dr.gs.Pfire = 10;
		dr.gs.Pbonus = 32;
		
        INC_ROCKETS = 19;
        INC_BOMBS = 15;
		DEC_ENERGY = 25;

		// Level 1 on difficulty 1 gives 2 + 1 + 1 = 4.
		maxFires = 2+dr.lv.level+difficult;

        // Any difficulty outside 0 to 2 keeps the values set just above, which match case 1.
        switch (difficult) {

            case 0:
				dr.gs.Pventicle = 12;
				dr.gs.Pduh = 10;
				dr.gs.Pfire = 6;
				dr.gs.Pbonus = 32;
                break;
            case 1:
				dr.gs.Pventicle = 16;
				dr.gs.Pduh = 16;
				dr.gs.Pfire = 10;
				dr.gs.Pbonus = 32;
				
                break;
            case 2:
				dr.gs.Pventicle = 20;
				dr.gs.Pduh = 20;
				dr.gs.Pfire = 20;
				dr.gs.Pbonus = 16;
				
                break;
        }

        if (dr.gs.melody) {
        }


        dr.newGame = false;

        fuel = MAX_FUEL*10;

		energy = MAX_SHIELD;

        x = x0;
        y = y0;

        z = 0;
        u = 0; nu = 0;
        nmove = false;
        takeoff = true;
        takeon=false;
        vylet=false;

        dr.gs.airEnemiesNum = 0;
		dr.gs.evilFiresNum = 0;
		dr.gs.firesNum = 0;
		dr.gs.bonusesNum = 0;
		
        dr.gs.activeMission -= 1;
        dr.gs.checkMission();

        // Leaving the intro mode here stops GameTask from calling round() again.
        dr.gs.mode = GameScreen.MD_GAME;
    }


    public void start() {

        dr.lv.level = 1;

        this.energy = MAX_SHIELD;
        this.rockets = INC_ROCKETS;
		this.bombs = INC_BOMBS;
        // round() sets fuel to MAX_FUEL*10 before play starts.
        this.fuel = MAX_FUEL;
        this.score = 0;
        this.lives = 3;
		dr.gs.intro();

    }

}
