/*
 * Runs the game screen: it keeps the flight state, moves it one tick at a time, and draws each
 * frame into an off-screen image that paint copies to the display. Enemies, shells, bombs and
 * bonuses live in fixed arrays filled by allocate. Only the first N slots of each array are live,
 * where N is the matching counter, and each delete swaps the removed object past the counter so it
 * can be reused. Key handlers only set flags; move reads the weapon flags and clears them. move
 * and draw share the player, level map and tile flags held by dr, and free must be followed by
 * allocate before flight resumes.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

//------------------------------ ИГРОВОЙ HOLST ----------------------------
public class GameScreen extends Canvas {
public Destroyer dr;
public static final int MD_LOGO=1;
public static final int MD_COVER=2;
public static final int MD_NEW=3;
public static final int MD_GAME=5;
public static final int MD_PAUSE=6;
public static final int MD_INTRO=7;
public static final int MD_GMOVER=8;
public static final int MD_HISCORES=9;
public int mode0;
/**
 * Current screen state, one of the MD_ constants; move and draw only simulate and render the
 * flight when it equals MD_GAME.
 */
public int mode;
/**
 * allocated becomes true only at the end of allocate, and free clears both flags.
 */
public boolean allocated, allocating;
public int scrW,scrH,centerx,centery;
public Graphics scrGr;
public Image scr;
public int logoy;
public boolean clean;
public Image logo,bonusImg,fireImg,enemyImg,wheel,ka,apache,shadow,cursor,symbols,blast,commander,barImg,panel;
public Font fn;
public boolean melody,sound,vibration;
public Command cmdHelp,cmdMenu;

// I. ПАРАМЕТРЫ ЭЛЕМЕНТОВ

public static final int fontH=12;
public static final int SymW=16, SymSW=32, SymW2=8;
/**
 * One row per blast frame (0..7) and one column per puff (three puffs); each value picks the
 * 24-pixel-wide column of the blast sheet that the puff shows.
 */
public static final byte[][] blastPh={{0,0,0},{0,0,0},{1,0,0},{2,1,0},{4,2,1},{0,3,2},{0,4,3},{0,0,4}};
/**
 * Each row holds four offsets (x1, y1, x2, y2) for the two outer puffs; drawBlast picks a random
 * row every frame so the puffs jitter.
 */
public static final byte[][] blastdx={{-5,2,-8,-1},{7,-4,-3,-5},{-4,-1,7,3},{3,5,2,2},{8,0,-8,-4},{-11,2,9,1},{2,-1,-1,-3},{-5,0,9,5}};
public static final int SW2=176;  // расстояние появления противников
/**
 * Anchor values are standard Graphics bit sums: 3 is HCENTER|VCENTER and 17 is HCENTER|TOP.
 */
public static final int cc=3;     // анкер центра
public static final int ct=17;    // анкер центра сверху
/**
 * 20 is TOP|LEFT, 24 is TOP|RIGHT and 40 is BOTTOM|RIGHT.
 */
public static final int lt=20,rt=24,rb=40; // анкеры: левый верх, правый верх, правый низ
/**
 * Number of tiles drawn on each side of the player's tile.
 */
public static final int S_W2=11;
public static final int Zv=24;
public static final int clWhite=0xFFFFFF;
public static final int tickerleft=36, tickerright=127;

//------------------------------- ПОЛЕТ --------------------------------

public boolean rocketkbd,bombkbd,firekbd;         // флаги оружия
public boolean up,down,left,right;                // флаги управления вертолетом
public javax.microedition.media.Player fireSnd,bonusSnd,blastSnd; // звуки
public int PVOnum,PVOdest,BUILDSnum,BUILDSdest,TANKSnum,TANKSdest,FUELnum,FUELdest,RADARSnum,RADARSdest,VENTnum,VENTdest;
/**
 * Per-tick chances out of 256: a random byte below the value triggers the event, so 32 means
 * 32/256, or one tick in eight.
 */
public int Pventicle,Pduh,Pbonus,Pfire;
/**
 * Index (level-1)*3+goal of the goal last announced; checkMission acts only when the computed
 * index grows past it.
 */
public int activeMission;
public boolean goalCompleted;
public boolean[] goals = new boolean[3];
public int enemiesNum, airEnemiesNum; // кол-во наземных, воздушных противников
/**
 * Pools filled once by allocate; enemiesNum and airEnemiesNum give how many leading slots are
 * live.
 */
public Enemy[] enemies = new Enemy[60], airEnemies = new Enemy[2];
public Random rnd;
public int bombsNum, firesNum, evilFiresNum;         // кол-во бомб и снарядов
public Fire[] fires = new Fire[10], evilFires = new Fire[10], bombs = new Fire[3];
public Image floor;
public Enemy target;
public int targeti;
public boolean targeton;
public String ticker;
public int tickerx,tickertop,tickerend;
public boolean commanderHead;
/**
 * Clears the lowest bit, snapping shadow coordinates to even pixels.
 */
public static final int shadowmask=0xFFFFFFFE;
public int bonusesNum;
public Bonus[] bonuses = new Bonus[5];
public String[] winners = new String[10], scores = new String[10];

// КОНСТРУКТОР

public GameScreen(Destroyer dr) {
 // Full-screen mode is set first so that getWidth and getHeight below, and therefore the
 // off-screen buffer, cover the whole display.
 setFullScreenMode(true);
this.dr=dr;
 allocated=false;
 allocating=false;
 scrW=getWidth();
 scrH=getHeight();
 // Top of the commander ticker line, 37 pixels above the bottom edge.
 tickertop=scrH-37;
 centerx=scrW>>1; centery=scrH>>1;
 scr=Image.createImage(scrW,scrH);
 scrGr=scr.getGraphics(); up=false; down=false; left=false; right=false; rnd=new Random(System.currentTimeMillis());
 melody=false;sound=true;vibration=true; targeton=false; clean=false; commanderHead=false;}

// ЗАГРУЗИТЬ ОБЪЕКТЫ ПОЛЕТА
public void allocate() {
allocating=true;
// Map and flag grids are rebuilt here because free drops them.
dr.lv.map=new byte[Level.S_H][Level.S_W]; dr.lv.flags=new byte[Level.S_H][Level.S_W];
 // создаем массив воинских частей
for (int i=enemies.length; i-->0; ) enemies[i]=new Enemy(dr);
 // создаем массив воздушных противников
for (int i=airEnemies.length; i-->0; ) airEnemies[i]=new Enemy(dr);
 // создаем массив огней
for (int i=fires.length; i-->0; ) fires[i]=new Fire(dr);
for (int i=evilFires.length; i-->0; ) evilFires[i]=new Fire(dr);
for (int i=bombs.length; i-->0; ) bombs[i]=new Fire(dr);
for (int i=bonuses.length; i-->0; ) bonuses[i]=new Bonus();
firesNum=0;

// Any image that fails to load stays null, and the draw calls that use it will then throw.
try {

symbols=Image.createImage("/images/symbols.png");
cursor=Image.createImage("/images/cursor.png");
blast=Image.createImage("/images/blast.png");
wheel=Image.createImage("/images/wheel.png");
ka=Image.createImage("/images/ka.png");
apache=Image.createImage("/images/apache.png");
shadow=Image.createImage("/images/shadow.png");
fireImg=Image.createImage("/images/fires.png");
enemyImg=Image.createImage("/images/enemies.png");
bonusImg=Image.createImage("/images/bonuses.png");
commander=Image.createImage("/images/commander.png");
barImg=Image.createImage("/images/bar.png");
panel=Image.createImage("/images/panel.png");} catch(Exception ex){}
fn=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL);
scrGr.setFont(fn);

// загрузить звуки
try {
blastSnd=Manager.createPlayer(getClass().getResourceAsStream("/blast.mid"),"audio/midi");
fireSnd=Manager.createPlayer(getClass().getResourceAsStream("/fire.mid"),"audio/midi");
bonusSnd=Manager.createPlayer(getClass().getResourceAsStream("/bonus.mid"),"audio/midi");
} catch (Exception ex) { }

// Collects garbage and waits briefly after the bulk loading, before allocate reports ready.
gc();

allocated=true;}

//------------------------------- СЕРВИС -------------------------------

// ВЗРЫВ!
public void blastSnd() {
// Vibrates, then restarts the clip from where stop left it; each call is guarded on its own so a
// failing player does not skip the other steps.
if (vibration) try { Display.getDisplay(dr).vibrate(750); } catch(Exception ex) {}
if (sound) {
 try { blastSnd.stop(); } catch(Exception ex) {}
 try { blastSnd.start(); } catch(Exception ex) {}}
}

public void bonusSnd() {
if (sound) {
 try { bonusSnd.stop(); } catch(Exception ex) {}
 try { bonusSnd.start(); } catch(Exception ex) {}}
}

// ЗВУК ВЗРЫВА
public void sndBlast() {
if (sound) {
 try { blastSnd.stop(); } catch(Exception ex) {}
 try { blastSnd.start(); } catch(Exception ex) {}}
}

// ЗВУК БОНУСА
public void sndBonus() {
if (sound) {
 // Frees all three players and prefetches only the bonus player before starting it, so the blast
 // and fire players must be realized again on their next start.
 try { blastSnd.deallocate(); fireSnd.deallocate(); bonusSnd.deallocate(); bonusSnd.prefetch(); } catch(Exception ex) {}
 try { bonusSnd.start(); } catch(Exception ex) {}}
}

// ВЗРЫВ ВЕРТОЛЕТА ИГРОКА
public void sndPlBlast() {
if (vibration) try { Display.getDisplay(dr).vibrate(750); } catch(Exception ex) {}
if (sound) {
 try { blastSnd.stop(); } catch(Exception ex) {}
 try { blastSnd.start(); } catch(Exception ex) {}}
}

// СОЗДАТЬ РАКЕТУ
public void newRocket(int x,int y) {// из (x,y) на цель
// A rocket needs ammunition, a free pool slot and a locked target from findTarget; if any is
// missing the call does nothing.
if (dr.pl.rockets>0) if (firesNum<fires.length) if (targeton) {
Fire rk = fires[firesNum];
// The velocity aims at the target's position at launch, while rk.target keeps the enemy itself so
// move can test the hit against where it is now.
rk.x=x; rk.y=y; int[] v=calculateV(x,y,target.x,target.y,Fire.Vrocket); rk.vx=v[0]; rk.vy=v[1];
rk.v=Fire.Vrocket; rk.u=calculateDir(x,y,target.x,target.y);
rk.type=Fire.TP_ROCKET; rk.target=target; rk.len=0;
firesNum++; sndFire(); dr.pl.rockets--;}
}

// ВЫЯСНИТЬ ГОТОВНОСТЬ МИССИИ
public void checkMission() {
int g;
String msg="";
// Each level has three goals that, once met, stay set; goals only change from false to true here.
switch (dr.lv.level) {
case 1:
if (PVOdest>=10) goals[0]=true;
if (BUILDSdest==BUILDSnum) goals[1]=true;
if (RADARSdest>=1) goals[2]=true;
break;
case 2:
if (PVOdest>=8) goals[0]=true;
if (BUILDSdest>=3 && TANKSdest>=5) goals[1]=true;
if (FUELdest>=8) goals[2]=true;
break;
case 3:
if (PVOdest>=10) goals[0]=true;
if (RADARSdest>=1 && BUILDSdest>=6) goals[1]=true;
if (RADARSdest>=2 && VENTdest>=1 && FUELdest>=2) goals[2]=true;
}
// первая невыполненная цель
g=0;
while (g<3 && goals[g]) g++;
// g is the first unmet goal (3 when all are met). For example, on level 2 with only goals[0] met,
// g=1 and the mission index is 4, so messages change only when the index passes activeMission.
if ((dr.lv.level-1)*3+g>activeMission) {
 // While vylet is set, one "return to base" message is shown per mission step; goalCompleted keeps
 // it from repeating every tick.
 if (dr.pl.vylet) {
   if (dr.st.locale=="ru") msg="Хорошая работа, пилот! Возвращайтейсь на базу для дозаправки и ремонта!";
   else msg="Good work, pilot! Come back to base for refueling and repairs!";
   if (!goalCompleted) {talkString(msg); goalCompleted=true;}
 }
 else {
 switch(dr.lv.level) {
  case 1:
   switch(g) {
     case 0:
	 if (dr.st.locale=="ru") msg="Разрушьте систему ПВО противника!";
	 else msg="Destroy the enemy's anti-aircraft defense system!";
	 break;
     case 1:
	 if (dr.st.locale=="ru") msg="Уничтожьте военную базу противника!";
	 else msg="Destroy the enemy's military base!";
	 break;
     case 2:
	 if (dr.st.locale=="ru") msg="Ваша основная цель - вражеский радар!";
	 else msg="Your main objective - the enemy's radar!";
	 break;
    // All three goals done: move to the next level and show its intro, returning before
    // activeMission is updated.
    case 3:
	 dr.lv.level=2;
	 intro();
	 return;
    }
    break;
  case 2:
   switch(g) {
    case 0:
	 if (dr.st.locale=="ru") msg="Разрушьте систему ПВО противника!";
	 else msg="Destroy the enemy's anti-aircraft defense system!";
	 break;
    case 1:
	 if (dr.st.locale=="ru") msg="Нанесите ракетно-бомбовый удар по танковой базе!";
	 else msg="Bomb the tank base!";
	 break;
    case 2:
	 if (dr.st.locale=="ru") msg="Уничтожьте склад с горючим!";
	 else msg="Destroy the fuel warehouse!";
	 break;
    case 3:
	 dr.lv.level=3;
	 intro();
	 return;}
    break;
   case 3:
    switch(g) {
    case 0:
	 if (dr.st.locale=="ru") msg="Подавите ПВО противника!";
	 else msg="Destroy the enemy's anti-aircraft defense system!";
	 break;
     case 1:
	 if (dr.st.locale=="ru") msg="Разрушьте радиолокационную станцию!";
	 else msg="Destroy the radar station!";
	 break;
     case 2:
	 if (dr.st.locale=="ru") msg="Ваша основная цель - вертолётная база!";
	 else msg="Your main objective - the helicopter base!";
	 break;
     case 3:
	 dr.lv.level=4;
	 intro();
	 return;
     }
     break;
   } // switch level
  // Reached only for goals 0..2; it records the new goal so the same briefing is not spoken again.
  activeMission=(dr.lv.level-1)*3+g;
  goalCompleted=false;
  talkString(msg);
} // if .. else
} // if new mission
} // checkMission

// НОВАЯ БОМБА
public void newBomb(int x,int y, int u) { // из (x,y) в напр. u
 // A bomb flies straight along the four-way direction u, with the same direction coding as
 // calculateDir: 0 is +x, 1 is -y, 2 is -x, 3 is +y.
 if (dr.pl.bombs>0) if (bombsNum<bombs.length) {
  Fire bm = bombs[bombsNum];
  bm.x=x; bm.y=y; bm.type=Fire.TP_BOMB; bm.v=Fire.Vbomb;
  bm.u=u; bm.len=0; bm.state=0;
  switch (u) {
    case 0: bm.vx=Fire.Vbomb; bm.vy=0; break;
    case 1: bm.vx=0; bm.vy=-Fire.Vbomb; break;
    case 2: bm.vx=-Fire.Vbomb; bm.vy=0; break;
    case 3: bm.vx=0; bm.vy=Fire.Vbomb; break;}
  bombsNum++; sndFire(); dr.pl.bombs--;}
}

// УДАЛИТЬ ВОЗДУШНОГО ПРОТИВНИКА
public void deleteAirEnemy(int k) {
 // Swap-removal: the last live enemy takes slot k and the removed one moves past the counter, so
 // callers must revisit index k.
 if (airEnemiesNum>0) {
 Enemy a; airEnemiesNum--;
 a=airEnemies[airEnemiesNum];
 airEnemies[airEnemiesNum]=airEnemies[k];
 airEnemies[k]=a;
}
}

// УДАЛИТЬ НАЗЕМНОГО ПРОТИВНИКА
public void deleteEnemy(int k) {
 if (enemiesNum>0) {
 Enemy ep=enemies[k];
 int flagmask,i1,j1;
 // Tile of the enemy's current pixel position; its flag bit is cleared there so draw and the shell
 // checks stop looking at this tile for it.
 i1=ep.x/16; j1=ep.y/16;
 flagmask=0;
  switch(ep.type) {
   case Enemy.TP_DUH: flagmask=Level.FL_DUH; break;
   case Enemy.TP_TANK: flagmask=Level.FL_TANK; break;
   case Enemy.TP_PVO: flagmask=Level.FL_PVO; break;}
 // Marks the object empty before it is swapped into the spare region of the pool.
 ep.type=Enemy.TP_EMPTY;
 dr.lv.flags[j1][i1]&=~flagmask;
 enemiesNum--;
 ep=enemies[enemiesNum];
 enemies[enemiesNum]=enemies[k]; enemies[k]=ep;
}
}

// УДАЛИТЬ БОМБУ
public void deleteBomb(int k) {
 if (bombsNum>0) {
 Fire bm; bombsNum--;
 bm=bombs[bombsNum];
 bombs[bombsNum]=bombs[k];
 bombs[k]=bm;
}
}

// УДАЛИТЬ БОНУС
public void deleteBonus(int k) {
 if (bonusesNum>0) {
 Bonus b; bonusesNum--; b=bonuses[bonusesNum];
 bonuses[bonusesNum]=bonuses[k];
 bonuses[k]=b;
}
}

// УДАЛИТЬ ВРАЖЕСКИЙ СНАРЯД
public void deleteEvilFire(int k) {
 if (evilFiresNum>0) {
 Fire bm; evilFiresNum--;
 bm=evilFires[evilFiresNum];
 evilFires[evilFiresNum]=evilFires[k];
 evilFires[k]=bm;
}
}

// УДАЛИТЬ СНАРЯД
public void deleteFire(int k) {
 if (firesNum>0) {
 Fire bm; firesNum--;
 bm=fires[firesNum];
 fires[firesNum]=fires[k];
 fires[k]=bm;
}
}

// ЗАПУСТИТЬ ЛОГОТИП
public void startLogo() {
dr.newGame=true;
// Releases the flight resources before the logo is loaded, so allocate must run again before play.
free(); try { logo=Image.createImage("/images/logo.png"); } catch(Exception ex) {}
logoy = scrH >> 1; clean=false; mode = MD_LOGO; }

// НАДПИСЬ КОМАНДИРА   
public void talkString(String s) {
if (s.length()>0) {
// The text starts at the right edge of the ticker area; tickerend is the x at which its right end
// has passed tickerleft.
ticker=s; tickerx=tickerright; tickerend=tickerleft-fn.stringWidth(s); commanderHead=true;}
}

// РАССЧИТАТЬ НАПРАВЛЕНИЕ
public int calculateDir(int x,int y,int x1,int y1) {
// Returns the dominant axis direction toward (x1,y1). For example, dx=5 and dy=-10 give u=1
// because |dy| is larger and dy<0. A zero vector gives 0, and ties on |dx|=|dy| favour the x
// direction when dx>0.
int dx,dy,u;
dx=x1-x; dy=y1-y;
if (dx>0) {
   if (Math.abs(dx)>=Math.abs(dy)) u=0;
   else if (dy>0) u=3; else u=1;}
 else if (dy<0) {
   if (Math.abs(dy)>=Math.abs(dx)) u=1;
   else if (dx>0) u=0; else u=2;}
 else if (dx<0) {
   if (Math.abs(dx)>=Math.abs(dy)) u=2;
   else if (dy>0) u=3; else u=1;}
 else if (dy>0) {
   if (Math.abs(dy)>=Math.abs(dx)) u=3;
   else if (dx>0) u=0; else u=2;}
 else u=0;
return u;}

// РАССЧИТАТЬ СКОРОСТЬ К ЦЕЛИ (модуль v по сумме |dx|+|dy|)
public int[] calculateV(int x,int y,int x1,int y1,int v) {
int[] r=new int[2];
// Speed is shared out over the Manhattan distance using 8.8 fixed point. For example, v=8 from
// (0,0) to (30,10) gives d=40, k=2048/40=51, vx=1530>>8=5 and vy=510>>8=1. Truncation makes the
// sum slightly below v.
int d=Math.abs(x1-x)+Math.abs(y1-y);
// Zero distance returns a zero velocity instead of dividing by zero.
if (d==0) {r[0]=0; r[1]=0;}
else {int k=(v<<8)/d; r[0]=(x1-x)*k>>8; r[1]=(y1-y)*k>>8;}
return r;}

// НАЙТИ БЛИЖАЙШУЮ ЦЕЛЬ ДЛЯ РАКЕТЫ
public void findTarget() {
int dx,dy,dist,mindist,range;

// Squared radius of 2*SW2=352 pixels, 123904, so distances can be compared without square roots.
targeti=-1; range=(SW2<<1)*(SW2<<1);

// ближайшая цель в радиусе
if (dr.pl.rockets>0) {
 mindist=range+1;
 for (int k=0; k<airEnemiesNum; k++) {
  dx=airEnemies[k].x-dr.pl.x; dy=airEnemies[k].y-dr.pl.y;
  dx=Math.abs(dx); dy=Math.abs(dy);
  dist=dx*dx+dy*dy;
  if (dist<range) if (dist<mindist) {mindist=dist; targeti=k; target=airEnemies[k];}}
 // Ground enemies are scanned after air ones with the same mindist, so a nearer ground unit
 // replaces an air target; targeti then indexes whichever array target came from.
 for (int k=0; k<enemiesNum; k++) {
  dx=enemies[k].x-dr.pl.x; dy=enemies[k].y-dr.pl.y;
  dx=Math.abs(dx); dy=Math.abs(dy);
  dist=dx*dx+dy*dy;
  if (dist<range) if (dist<mindist) {mindist=dist; targeti=k; target=enemies[k];}}
}
if (targeti==-1) targeton=false;
else targeton=true;
}

// ВРАЖЕСКИЙ ОГОНЬ
public void newEvilFire(int x,int y) {
if (evilFiresNum<evilFires.length) {
// The cap is the smaller of the pool size and the player's maxFires.
if (evilFiresNum<dr.pl.maxFires) {
 // Fires only when the shooter is more than 32 pixels from the player along x or y, so no shell
 // appears point-blank.
 if (x-dr.pl.x<-32 || x-dr.pl.x>32 || y-dr.pl.y<-32 || y-dr.pl.y>32) {
  int[] v=calculateV(x,y,dr.pl.x,dr.pl.y,Fire.Vevil);
  Fire fir = evilFires[evilFiresNum];
  fir.x=x; fir.y=y;
  fir.vx=v[0]; fir.vy=v[1]; fir.v=Fire.Vevil;
  fir.type=Fire.TP_EVIL; fir.len=0; fir.u=0; evilFiresNum++;}
}}
}

// -------------------------------------- ИСКУССТВЕННЫЙ ИНТЕЛЛЕКТ ----------------------------------------

// СОЗДАТЬ ВОЗДУШНОГО ПРОТИВНИКА
public void newAirEnemy(int type) {
// Airborne enemies spawn only while the player's vylet flag is set.
if (dr.pl.vylet) if (airEnemiesNum<airEnemies.length) {
int di,side;
 Enemy enemy = airEnemies[airEnemiesNum];
 // side is a random edge 0..3 and di lies in 0..351: the 16-bit random value times 352, shifted
 // right 16, gives at most 65535*352>>16 = 351. The enemy starts on the edge of a square SW2
 // pixels from the player.
 side=rnd.nextInt()&3; di=(rnd.nextInt()&0xFFFF)*(SW2<<1)>>16;
 switch(side) {
	case 0: enemy.u=0; enemy.x=dr.pl.x-SW2; enemy.y=dr.pl.y-SW2+di; break;
	case 1: enemy.u=1; enemy.y=dr.pl.y+SW2; enemy.x=dr.pl.x-SW2+di; break;
	case 2: enemy.u=2; enemy.x=dr.pl.x+SW2; enemy.y=dr.pl.y-SW2+di; break;
	case 3: enemy.u=3; enemy.y=dr.pl.y-SW2; enemy.x=dr.pl.x-SW2+di; break;}
 int[] v=calculateV(enemy.x,enemy.y,dr.pl.x,dr.pl.y,Enemy.Vventicle); enemy.vx=v[0]; enemy.vy=v[1]; enemy.type=type; enemy.state=0; enemy.energy=100;
 airEnemiesNum++;}
}

// СОЗДАТЬ НАЗЕМНОГО ПРОТИВНИКА
public void newEnemy(int type,int i, int j, int dir, boolean stop) {
if (enemiesNum<enemies.length) {
Enemy enemy = enemies[enemiesNum];
// Tile coordinates are turned into pixels by multiplying by 16 (shift 4).
enemy.type=type; enemy.i=i; enemy.j=j; enemy.x=i<<4; enemy.y=j<<4; enemy.state=0;
enemy.energy=100; enemy.u=dir; enemy.stopped=stop;
switch (type) {
	// The tile flag makes the collision code and draw look for enemies on this tile.
	case Enemy.TP_APACHE: dr.lv.flags[j][i]|=Level.FL_VENTICLE; break;
    case Enemy.TP_KA: dr.lv.flags[j][i]|=Level.FL_VENTICLE; break;
    // Only tanks get a travel length here.
    case Enemy.TP_TANK: enemy.MaxLen=128; enemy.len=0; break;
    case Enemy.TP_PVO: dr.lv.flags[j][i]|=Level.FL_PVO;
}
enemiesNum++;
}
}

// СОЗДАТЬ НАЗЕМНОГО ПРОТИВНИКА ДУХА
public void newDuh() {
if (enemiesNum<enemies.length) {
int attempts;
Enemy enemy = enemies[enemiesNum];
int di;
attempts=0;
do {
 // The candidate is placed SW2 pixels out along the side the player faces, at a random offset
 // across it.
 di=(rnd.nextInt()&0xFFFF)*(SW2<<1)>>16;
 switch(dr.pl.u) {
	case 0: enemy.u=2; enemy.x=dr.pl.x+SW2; enemy.y=dr.pl.y-SW2+di; break;
	case 1: enemy.u=3; enemy.y=dr.pl.y-SW2; enemy.x=dr.pl.x-SW2+di; break;
	case 2: enemy.u=0; enemy.x=dr.pl.x-SW2; enemy.y=dr.pl.y-SW2+di; break;
	case 3: enemy.u=1; enemy.y=dr.pl.y+SW2; enemy.x=dr.pl.x-SW2+di; break;}
 enemy.i=enemy.x/16; enemy.j=enemy.y/16; attempts++;
 // attempts passes 5 only on the sixth candidate, so at most five positions are checked with
 // spaceAt before giving up silently.
 if (attempts>5) return;}
while (!dr.lv.spaceAt(enemy.i,enemy.j));
// The position is snapped to the found tile's corner.
enemy.x=enemy.i<<4; enemy.y=enemy.j<<4; enemy.moving=1; enemy.stopped=false;
enemy.energy=100; enemy.u=calculateDir(enemy.x,enemy.y,dr.pl.x,dr.pl.y); enemy.type=Enemy.TP_DUH; enemy.state=0;
enemiesNum++;
}
}

// СОЗДАТЬ БОНУС
public void newBonus(Enemy ep) {
// Drop chance is Pbonus/256, and it is also skipped when all five bonus slots are in use.
if ((rnd.nextInt()&255)<Pbonus) if (bonusesNum<bonuses.length){
Bonus bns = bonuses[bonusesNum];
// The bonus inherits the destroyed enemy's velocity; a stationary enemy's bonus drifts at vx=-2,
// so v is never zero.
bns.x=ep.x; bns.y=ep.y; bns.vx=ep.vx; bns.vy=ep.vy; if (ep.vx==0 && ep.vy==0) bns.vx=-2; bns.len=0;
bns.v=Math.abs(bns.vx)+Math.abs(bns.vy);
// Type is a random value 0..3 taken from the low two bits.
bns.type=rnd.nextInt()&3;
bonusesNum++;}
}

// --------------------------------------- ОГНЕВЫЕ УСТРОЙСТВА ---------------------------------------

// НОВЫЙ ОГОНЬ
public void newCannon(int x,int y, int u) { // из (x,y) в напр. u
 // Cannon shells are not limited by ammunition, only by free pool slots.
 if (firesNum<fires.length) {
  Fire fir = fires[firesNum];
  fir.x=x; fir.y=y; fir.type=Fire.TP_CANNON; fir.v=Fire.Vcannon; fir.u=u;
  fir.len=0;
  switch (u) {
    case 0: fir.vx=Fire.Vcannon; fir.vy=0; break;
    case 1: fir.vx=0; fir.vy=-Fire.Vcannon; break;
    case 2: fir.vx=-Fire.Vcannon; fir.vy=0; break;
    case 3: fir.vx=0; fir.vy=Fire.Vcannon; break;}
  sndFire(); firesNum++;}
}

// ЗВУК ВЫСТРЕЛА
public void sndFire() {if (sound) {
 try { fireSnd.stop(); } catch(Exception ex) {}
 try { fireSnd.start(); } catch(Exception ex) {}}
}

// -------------------------------------- ГРАФИЧЕСКАЯ ПОДСИСТЕМА ------------------------------------

// ВИРТУАЛЬНЫЕ ЭКРАННЫЕ КООРДИНАТЫ
public int getVX(int x, int y) {
// Isometric projection relative to the player, who stays at the screen centre. A point 16 pixels
// further in x lands 16 right and 8 up, and one 16 further in y lands 16 left and 8 up.
return(centerx+(x-dr.pl.x-(y-dr.pl.y)));}

public int getVY(int x, int y) {
// Zv lifts everything by the flight height, and adding pl.z moves the ground back down as the
// player's z rises.
return(centery-((x-dr.pl.x+y-dr.pl.y)>>1)-Zv+dr.pl.z);}

// НАРИСОВАТЬ ВЗРЫВ
public void drawBlast(Graphics gr, int X, int Y, int frame) { // взрыв
// Frames 7 and above draw nothing; callers pass state>>1, so each frame lasts two ticks.
if (frame<7) {
int r=(rnd.nextInt()&7), x1=X+blastdx[r][0], y1=Y+blastdx[r][1],
x2=X+blastdx[r][2], y2=Y+blastdx[r][3];
// Each setClip/drawImage pair shows one 24x24 cell of the blast sheet; the centre puff uses column
// 1 of the phase row, and the two offset puffs use columns 2 and 0.
gr.setClip(X-12,Y-12,24,24);
gr.drawImage(blast,X-12-24*blastPh[frame][1],Y-12,lt);
gr.setClip(x2-12,y2-12,24,24);
gr.drawImage(blast,x2-12-24*blastPh[frame][2],y2-12,lt);
gr.setClip(x1-12,y1-12,24,24);
gr.drawImage(blast,x1-12-24*blastPh[frame][0],y1-12,lt);}
}

// НАРИСОВАТЬ БОНУС
public void drawBonus(Graphics gr, int type, int x, int y) {
gr.setClip(x-6,y-6,12,12);
int i = dr.gt.phase4;
// Frame 3 reuses row 1, so the bonus sheet needs only three rows.
if (i==3) i=1;
gr.drawImage(bonusImg,x-6-12*type,y-6-12*i,lt);
}

// НАРИСОВАТЬ ОБЛОЖКУ
public void drawCover() {
// Drops the logo and collects garbage before the full-screen cover is loaded, so both images are
// never held at once.
logo=null; System.gc();
try { Thread.sleep(30); } catch(Exception ex) {}
try {logo=Image.createImage("/images/cover.png");} catch(Exception ex) {}
scrGr.drawImage(logo,0,0,lt);
logo=null;
System.gc();
mode=MD_COVER;
repaint();
serviceRepaints();
// Time stamp for the cover screen; other code reads logotime.
dr.gt.logotime=System.currentTimeMillis();
}

// НАРИСОВАТЬ ОГОНЬ
public void drawFire(Graphics gr,int type,int x, int y, int dir) {
gr.setClip(x-12,y-6,24,12);
gr.drawImage(fireImg,x-12 - type*24,y-6-dir*12,lt);
}

// НАРИСОВАТЬ ПРОТИВНИКА
public void drawEnemy(Graphics gr,int type,int x, int y, int dir, int moving) {
// 32x32 cell: the column comes from the type offset from TP_DUH, and the row comes from the
// direction.
gr.setClip(x-32/2,y-32/2,32,32);
// The TP_DUH row uses only bit 1 of the direction plus the moving phase, so its sheet pairs
// directions.
if (type==Enemy.TP_DUH) dir=(dir&2)+moving;
gr.drawImage(enemyImg,x-32/2 - 32*(type-Enemy.TP_DUH),y-32/2-32*dir,lt);
}

// НАРИСОВАТЬ ГОЛОВУ КОМАНДИРА
public void drawHead(Graphics gr, int x, int y) {
// phase4>>1 chooses one of two 30-pixel face frames.
gr.setClip(x,y,30,40); gr.drawImage(commander,x-30*(dr.gt.phase4>>1),y,lt);}

// НАРИСОВАТЬ ЛИДЕРЫ
public void drawHiScores() {
int i,h,g,s;
try {logo=Image.createImage("/images/cover.png");} catch(Exception ex) {}
scrGr.drawImage(logo,0,0,lt);
logo=null;
gc();
// Fills winners and scores in place; both arrays have ten entries, drawn 14 pixels apart from
// y=24, names left-aligned at x=14 and scores right-aligned at x=118.
dr.hiScores.printScores(winners,scores);
h=10; s=14; g=14;
drawString(scrGr, dr.st.get("HI-SCORES"),scrW>>1,h,ct);
for (i=0; i<winners.length; i++) {
drawString(scrGr, winners[i],g,h+s*(i+1),lt);
drawString(scrGr, scores[i],118,h+s*(i+1),rt);
}
dr.gt.logotime=System.currentTimeMillis();
mode=MD_HISCORES;
}   

// НАРИСОВАТЬ СТРОКУ С ОБВОДКОЙ
public void drawString(Graphics gr, String s, int x, int y, int anchor) {
	// Draws black copies offset by one pixel around the text, then white on top, giving an
	// outline; a null string draws nothing.
	if (s != null) {
		gr.setColor(0);
		gr.drawString(s,x - 1,y, anchor);
		gr.drawString(s,x,y - 1, anchor);
		gr.drawString(s,x + 1,y + 1, anchor);
		gr.drawString(s,x,y + 1, anchor);
		gr.drawString(s,x + 1,y,anchor);
		gr.setColor(clWhite);
		gr.drawString(s,x,y,anchor);}
}	

// НАРИСОВАТЬ СИМВОЛ
public void drawSymbol(Graphics gr, int type, int x, int y) {
gr.setClip(x-SymW,y-SymW,SymSW,SymSW);
// The sheet has four 32-pixel symbols per row and type is 1-based. For example, type 6 gives
// (5&3)=1 for the column and 5>>2=1 for the row.
gr.drawImage(symbols,x-SymW-SymSW*((type-1)&3),y-SymW-SymSW*((type-1)>>2),lt);
}

// НАРИСОВАТЬ ВЕРТИКЬ
public void drawVenticle(Graphics gr, int type,int x, int y, int dir, boolean vihod, boolean stop) {
Image vmg = ka;
// Parked helicopters (stop) get no rotor animation and a shadow drawn right under the body; with
// vihod the shadow offset follows the player's height.
int zz=Zv,anim=dr.gt.phase;
if (type==Enemy.TP_APACHE) vmg=apache;
if (vihod) zz=dr.pl.z;
if (stop) {anim=0; zz=0;}
// The shadow is clipped and drawn at even coordinates, and the shadow sheet row depends on whether
// dir is odd.
gr.setClip((x-Zv)&shadowmask,(y+zz-15+8)&shadowmask,Zv<<1,Zv);
gr.drawImage(shadow,(x-Zv)&shadowmask,(y+zz-15+8-(dir&1)*Zv)&shadowmask,lt);
gr.setClip(x-Zv,y-15,Zv<<1,30);
gr.drawImage(vmg,x-Zv,y-15-dir*30,lt);
gr.setClip(x-Zv,y-Zv,Zv<<1,Zv);
// Rotor row: (dir&2) picks the pair of frames for the facing, and anim steps through that pair.
gr.drawImage(wheel,x-Zv,y-Zv-Zv*((dir&2)+anim),lt);
}

// НАРИСОВАТЬ ЛОГОТИП
public void drawlogo() {
scrGr.setColor(0);
scrGr.fillRect(0,0,scrW,scrH);
// logoy is added to the screen centre, so changing it slides the logo vertically.
scrGr.drawImage(logo,scrW>>1,(scrH>>1)+logoy,cc); }

// ПОЛУЧИТЬ КАРТИНКУ ИГРОВОГО ПОЛЯ
public void loadLand(int n) {
 try {Image land = Image.createImage("/images/land"+n+".png");
 // The floor is the screen size plus 64 in each direction, so draw can shift it by up to 63 pixels
 // and still cover the screen.
 floor=Image.createImage(scrW+64,scrH+64);
 Graphics gr=floor.getGraphics();
 // Fills the floor with 32-pixel copies of the land tile; if loading fails, floor stays as it was.
 for (int y=0; y<scrH+64; y+=SymSW) for (int x=0; x<scrW+64; x+=SymSW) {gr.drawImage(land,x,y,lt);}
 }
 catch (Exception ex) {}
}

//-------------------------------------- HOLST -----------------------------------------

// ДВИГАТЬ ВСЕ
public void move() {
int i,j;
// Per-tick order: spawn, shell hits, movement of every pool and the player, hits on the player,
// bonus pickup, then new player shots.
if (mode==MD_GAME) {

// случайные противники
if ((rnd.nextInt()&255)<Pventicle) newAirEnemy(Enemy.TP_APACHE);
if ((rnd.nextInt()&255)<Pduh) newDuh();



// КОЛЛИЗИИ И ВЗРЫВЫ

for (j=0; j<firesNum; j++) { // если попал
 Fire fr = fires[j]; boolean hit=false;
// воздушные фрагменты
 for (i=0; i<airEnemiesNum; i++) {
  int x=airEnemies[i].x, y=airEnemies[i].y;
  // A shell hits anything within 16 pixels on both axes; an enemy already exploding (state above
  // 0) is not set off again, but it still uses up the shell.
  if (fr.x>=x-16 && fr.x<=x+16 && fr.y>=y-16 && fr.y<=y+16) {
		if (airEnemies[i].state==0) {sndBlast(); airEnemies[i].state=1;}
		hit=true;}}
		
// ракета
 if (fr.type==Fire.TP_ROCKET && fr.target.state==0) {
  if (fr.x>=fr.target.x-16 && fr.x<=fr.target.x+16 &&
       fr.y>=fr.target.y-16 && fr.y<=fr.target.y+16) {
	 sndBlast(); fr.target.state=1; hit=true;}
 }

// ИЛИ наземный
 else if (fr.i>=0 && fr.i<Level.S_W && fr.j>=0 && fr.j<Level.S_H && dr.lv.flags[fr.j][fr.i]!=0) {
 for (i=0; i<enemiesNum; i++) {
   Enemy cur = enemies[i];
   if (cur.i==fr.i && cur.j==fr.j)
       {if (cur.state==0) {sndBlast(); cur.state=1;}
		hit=true;}}}
// a shell is removed once, and the shell swapped into its slot is checked next
if (hit) {deleteFire(j); j--;}}

// МОТОРЫ
// нашинкуем на винт
for (i=0; i<airEnemiesNum; i++) if (!airEnemies[i].move()) {deleteAirEnemy(i); i--;}

// всех вперед!
for (i=0; i<enemiesNum; i++) if (!enemies[i].move()) {deleteEnemy(i); i--;}
for (i=0; i<firesNum; i++) if (!fires[i].move()) {deleteFire(i); i--;}
for (i=0; i<bombsNum; i++) if (!bombs[i].move()) {deleteBomb(i); i--;}
for (i=0; i<evilFiresNum; i++) if (!evilFires[i].move()) {deleteEvilFire(i); i--;}
for (i=0; i<bonusesNum; i++) if (!bonuses[i].move()) {deleteBonus(i); i--;}
// The player moves after all pools, so the checks below use positions from this tick.
dr.pl.move();

// проверим на попадания
if (dr.pl.vylet) {
for (i=0; i<evilFiresNum; i++) {
Fire fr=evilFires[i];
if (fr.x>=dr.pl.x-16 && fr.x<dr.pl.x+16 && fr.y>=dr.pl.y-16 && fr.y<dr.pl.y+16)
 {if (dr.pl.state==0) {sndPlBlast(); dr.pl.state=1;}
  // An enemy shell is removed on contact even when the player is already exploding; no i--
  // follows, so the shell swapped into slot i waits until the next tick.
  deleteEvilFire(i);}}
for (i=0; i<airEnemiesNum; i++) {
Enemy a=airEnemies[i];
if (a.state==0) if (a.x>=dr.pl.x-16 && a.x<dr.pl.x+16 && a.y>=dr.pl.y-16 && a.y<dr.pl.y+16)
{if (dr.pl.state==0) {sndPlBlast(); dr.pl.state=1;}
// Ramming destroys the air enemy outright at state 8; since drawBlast shows frames only up to 6,
// its blast is never drawn.
a.energy=0; sndBlast(); a.state=8;}}
}

// возьмем все бонусы
for (i=0; i<bonusesNum; i++) {
Bonus b=bonuses[i];
if (b.x>=dr.pl.x-16 && b.x<dr.pl.x+16 && b.y>=dr.pl.y-16 && b.y<dr.pl.y+16)
{ sndBonus();
switch (b.type) {
  // Each pickup sets the stock to a fixed value rather than adding to it.
  case Bonus.TP_FUEL: dr.pl.fuel=1000; break;
  case Bonus.TP_ROCKETS: dr.pl.rockets=dr.pl.INC_ROCKETS; break;
  case Bonus.TP_BOMBS: dr.pl.bombs=dr.pl.INC_BOMBS; break;
  case Bonus.TP_ENERGY: dr.pl.energy=dr.pl.MAX_SHIELD; break; }
deleteBonus(i);}}

// стрельба игрока
if (!dr.pl.takeoff) if (!dr.pl.takeon) {
findTarget();
// Each weapon flag is cleared when read, so one key press gives at most one shot.
if (firekbd) {firekbd=false; newCannon(dr.pl.x,dr.pl.y,dr.pl.u);}
if (rocketkbd) {rocketkbd=false; newRocket(dr.pl.x,dr.pl.y);}
if (bombkbd) {bombkbd=false; newBomb(dr.pl.x,dr.pl.y,dr.pl.u);}
}}}

// НАРИСОВАТЬ ЭКРАН В БУФЕР
public void draw() {
int i,j,y,x,m,n,u,u1,vx,vy;
Fire fp;
Enemy a;

// The screen is blanked once after clean is reset, not every frame.
if (!clean) {scrGr.setColor(0); scrGr.fillRect(0,0,scrW,scrH);   clean=true;}

// ПОЛЕТ ---------------------------
if (mode==MD_GAME) {
   // Visible window: the player's tile plus S_W2 tiles each way, clamped to the map bounds.
   m=dr.pl.x/16; n=dr.pl.y/16;
   i=m+S_W2; j=n+S_W2;
   y=n-S_W2;
   x=m-S_W2;
   if (y<0) y=0;
   if (j>=Level.S_H) j=Level.S_H-1;
   if (x<0) x=0;
   if (i>=Level.S_W) i=Level.S_W-1;
   // Java % keeps the sign, so fx and fy fall between -63 and -1 and the tiled floor scrolls
   // seamlessly with the player.
   int fx =(getVX(0,0)%32)-32; int fy=(getVY(0,0)%32)-32;
   scrGr.drawImage(floor,fx,fy,lt);
   // карта и элементы
   for (n=j; n>=y; n--) for (m=i; m>=x; m--)  { // карта
	   vx=getVX(m*16,n*16);
	   vy=getVY(m*16,n*16);
     // Tiles more than 64 pixels off screen are skipped.
     if (vy>=-64 && vy<scrH+64)
     if (vx>=-64 && vx<scrW+64)
     {
	   byte la=dr.lv.map[n][m];
	   byte ood=dr.lv.flags[n][m];
	   if (la>0) if (la<=16)  {
		 // символ 10 в фазе 3 рисуется как символ 4
		 if (la==10)
		  if (dr.gt.phase4==3) la=4;
		  drawSymbol(scrGr,la,vx,vy);}
	   if (ood != 0) for (int k=0; k<enemiesNum; k++) { //одушевленные
		   Enemy ep=enemies[k];
		   if (ep.i==m) if (ep.j==n) {
		   // Anti-aircraft units are turned toward the player each frame, so their facing is set
		   // while drawing.
		   if (ep.type==Enemy.TP_PVO) ep.u=calculateDir(ep.i*16,ep.j*16,dr.pl.x,dr.pl.y);
		   int vx1=getVX(ep.x,ep.y);
		   int vy1=getVY(ep.x,ep.y);
		   if (ep.type==Enemy.TP_APACHE || ep.type==Enemy.TP_KA)
			drawVenticle(scrGr,ep.type,vx1,vy1,ep.u,false,true);
		   else
			drawEnemy(scrGr,ep.type,vx1,vy1,ep.u,ep.moving*dr.gt.phase);
		   // A blast is drawn over the unit while its state counts up.
		   if (ep.state>0) {drawBlast(scrGr,vx1,vy1,ep.state>>1);}}}}}
}

// бомбы в воздухе
for (i=0; i<bombsNum; i++) {
 fp=bombs[i]; vx=getVX(fp.x,fp.y); vy=getVY(fp.x,fp.y);
 if (fp.state==0) drawFire(scrGr,fp.type,vx,vy,fp.u);
 else {drawBlast(scrGr,vx,vy,(fp.state>>1));}}

// САМ ПОЛЕТ
for (i=0; i<firesNum; i++) {
 fp=fires[i]; vx=getVX(fp.x,fp.y); vy=getVY(fp.x,fp.y);
 drawFire(scrGr,fp.type,vx,vy,fp.u);}
for (i=0; i<evilFiresNum; i++) {
 fp=evilFires[i]; vx=getVX(fp.x,fp.y); vy=getVY(fp.x,fp.y);
 drawFire(scrGr,fp.type,vx,vy,fp.u);}

// наш вертолет
if (!dr.pl.vylet) {drawVenticle(scrGr,Enemy.TP_KA,centerx,centery,dr.pl.u,true,false);
  if (dr.pl.state>0) {drawBlast(scrGr,centerx,centery,dr.pl.state>>1);}}

// воздушные фрагменты
for (i=0; i<airEnemiesNum; i++) {
 a=airEnemies[i]; vx=getVX(a.x,a.y); vy=getVY(a.x,a.y);
 drawVenticle(scrGr,a.type,vx,vy,a.u,false,a.stopped);
 if (a.state>0) {drawBlast(scrGr,vx,vy,(a.state>>1));}}

// курсор цели
if (targeton) if (target.state==0) {
vx=getVX(target.x, target.y); vy=getVY(target.x, target.y);
scrGr.setClip(0,0,scrW,scrH);
scrGr.drawImage(cursor,vx,vy,cc);}

// бонусы
for (i=0; i<bonusesNum; i++) {
 Bonus b=bonuses[i];
 vx=getVX(b.x,b.y); vy=getVY(b.x,b.y);
 drawBonus(scrGr,b.type,vx,vy);}

// вертолет потом
if (dr.pl.vylet){drawVenticle(scrGr,Enemy.TP_KA,centerx,centery,dr.pl.u,true,false);
if (dr.pl.state>0) {drawBlast(scrGr,centerx,centery,dr.pl.state>>1);}}

// панель
scrGr.setClip(0,0,scrW,scrH);
// Draws the bottom-right panel, then each number twice: a shadow colour one pixel down-right, then
// the main colour.
scrGr.drawImage(panel,scrW,scrH,rb);
// ТЕНЬ
y = scrH-1;
scrGr.setColor(0x624D31); // тень
scrGr.drawString(String.valueOf(dr.pl.lives),scrW-106+1,y+1,rb);
scrGr.drawString(String.valueOf(dr.pl.rockets),scrW-59+1,y+1,rb);
scrGr.drawString(String.valueOf(dr.pl.bombs),scrW-42+1,y+1,rb);
scrGr.drawString(String.valueOf(dr.pl.score),scrW-14+1,y+1,rb);

scrGr.setColor(0xE2DAC7); // цифры
scrGr.drawString(String.valueOf(dr.pl.lives),scrW-106,y,rb);
scrGr.drawString(String.valueOf(dr.pl.rockets),scrW-59,y,rb);
scrGr.drawString(String.valueOf(dr.pl.bombs),scrW-42,y,rb);
scrGr.drawString(String.valueOf(dr.pl.score),scrW-14,y,rb);

scrGr.setColor(0xFFA68A); // бары
// Bar widths use fixed-point scaling: energy 256 gives 67 pixels, and fuel 1000 gives 1704000>>16
// = 26 pixels.
u1 = (67*dr.pl.energy)>>8;
u = (1704*dr.pl.fuel)>>16;
scrGr.fillRect(scrW-101,scrH-13,u1,3);
scrGr.setColor(0xA1A6FF);
scrGr.fillRect(scrW-101,scrH-7,u,4);

if (commanderHead) {
drawHead(scrGr,-3,scrH-40); scrGr.setClip(0,0,scrW,scrH);
scrGr.drawImage(barImg,25,scrH-40,lt);
// The ticker is clipped to the band between tickerleft and tickerright, so text scrolling in from
// tickerx shows only inside it.
scrGr.setClip(tickerleft,tickertop-1,tickerright-tickerleft,15);
scrGr.setColor(0);
scrGr.drawString(ticker,tickerx,tickertop-1,lt);
scrGr.setClip(0,0,scrW,scrH);
}
}  // draw

// НАРИСОВАТЬ ЭКРАН
public void paint(Graphics gr) {
// Only copies the buffer; all drawing happens in draw.
gr.drawImage(scr,0,0,lt);
}

// ЗАПУСТИТЬ ИНТРО
public void intro() {
commanderHead=false;
String s;
// A level beyond 3 shows the final image and uses the game-over mode instead of an intro.
if (dr.lv.level>3) {s="congratulations.png"; mode=MD_GMOVER;}
else {s="intro"+dr.lv.level+".png"; mode=MD_INTRO;}
try {Image intro = Image.createImage("/images/"+s);
scrGr.setClip(0,0,scrW,scrH);
scrGr.setColor(0);
scrGr.fillRect(0,0,scrW,scrH);
scrGr.drawImage(intro,scrW>>1,scrH>>1,cc);} catch(Exception ex) {}
repaint();
serviceRepaints();
Display.getDisplay(dr).setCurrent(this);
dr.gt.logotime=System.currentTimeMillis();
// The level is loaded after the intro picture is on screen.
dr.lv.load();
}

// нажатие кнопки
public void keyPressed(int keyCode) {
int action = getGameAction(keyCode);
// Key code -4 opens the menu in any mode.
if (keyCode == -4) {dr.menuMode=0; dr.setMenu();}
// вертолет
if (mode==MD_GAME) {
	 switch (keyCode) {
		 // Diagonal number keys map to a single axis: 1 to left, 3 to up, 7 to down and 9 to
		 // right.
		 case KEY_NUM2: up = true; break;
		 case KEY_NUM4: left = true; break;
		 case KEY_NUM6: right = true; break;
		 case KEY_NUM8: down = true; break;	
		 case KEY_NUM1: left = true; break;
		 case KEY_NUM3: up = true; break;
		 case KEY_NUM7: down = true; break;
		 case KEY_NUM9: right = true; break;
		 case KEY_NUM0: rocketkbd = true; break;
		 case KEY_STAR: firekbd = true; break;
		 case KEY_POUND: bombkbd = true; break;
		 // Keys without a number mapping fall back to the device's game actions.
		 default:
			 switch (action) {
				 case UP: up = true; break;
				 case LEFT: left = true; break;
				 case RIGHT: right = true; break;
				 case DOWN: down = true; break;
				 case FIRE: firekbd = true; break;
				 default: break;
			 }
			 break;
	 }
}
}

// отпускание кнопки
public void keyReleased(int keyCode) {
int action = getGameAction(keyCode);
// вертолет
 switch (keyCode) {
	 case KEY_NUM2: up = false; break;
	 case KEY_NUM4: left = false; break;
	 case KEY_NUM6: right = false; break;
	 case KEY_NUM8: down = false; break;
	 case KEY_NUM1: left = false; break;
	 case KEY_NUM3: up = false; break;
	 case KEY_NUM7: down = false; break;
	 case KEY_NUM9: right = false; break;
     default:
		 switch (action) {
			 case UP: up = false; break;
			 case LEFT: left = false; break;
			 case RIGHT: right = false; break;
			 case DOWN: down = false; break;
			 default: break;
		 }
		 break;
 }
}

// освобождение памяти
public void free() {
allocating=false;
allocated=false;
// Once this runs, move and draw must not run until allocate recreates the map and the pools.
dr.lv.map=null; dr.lv.flags=null;
for (int i=enemies.length; i-->0; ) enemies[i]=null;
for (int i=airEnemies.length; i-->0; ) airEnemies[i]=null;
for (int i=fires.length; i-->0; ) fires[i]=null;
for (int i=evilFires.length; i-->0; ) evilFires[i]=null;
for (int i=bombs.length; i-->0; ) bombs[i]=null;
for (int i=bonuses.length; i-->0; ) bonuses[i]=null;
blast=null; fn=null; cursor=null; wheel=null;
ka=null; apache=null; shadow=null; fireImg=null; enemyImg=null; 
bonusImg=null; commander=null; barImg=null;
panel=null;
// One try covers all three closes, so a failure on one skips the remaining ones.
try { blastSnd.close(); fireSnd.close(); bonusSnd.close(); } catch(Exception ex) {}
}

// СБОРКА МУСОРА
public void gc() {
// Requests collection and pauses 30 ms to give it time.
System.gc(); try { Thread.sleep(30); } catch(Exception ex) {}}

// GAME OVER!
public void gameover() {
// Marks that the next start should be a new game, then shows the game-over picture and records the
// time.
dr.newGame=true;
mode=MD_GMOVER;
try {Image gameover = Image.createImage("/images/gameover.png");
scrGr.setClip(0,0,scrW,scrH);
scrGr.setColor(0);
scrGr.fillRect(0,0,scrW,scrH);
scrGr.drawImage(gameover,scrW>>1,scrH>>1,cc);}
catch (Exception ex) {}
repaint();
serviceRepaints();
dr.gt.logotime=System.currentTimeMillis();
}

} // GameScreen
