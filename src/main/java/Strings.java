import java.util.Hashtable;

public class Strings {
	public String locale;
	
    private Hashtable table;
    public Strings (){
        table = new Hashtable();

	
		//Locale 
		String loc = System.getProperty("microedition.locale");
		
		if( loc != null) { 
			// substring(0, 2) needs a locale string of at least two characters.
			locale = loc.substring(0, 2).toLowerCase();
		} else {
			locale = "en";
		}
		
		if( locale.compareTo("ru") != 0 ) {
			locale = "en";
		}
		else 
		{
			locale = "ru";
		}
		
		locale = "en";
		
		
        table.put("Menu", "Меню");
	
		
        table.put("Continue", "Продолжить");
        table.put("New Game", "Новая Игра");
        table.put("Help", "Помощь");

	
        table.put("About", "О Программе");
        table.put("Exit", "Выход");	
	
	
        table.put("Back", "Назад");
	
        table.put("Difficult", "Сложность");
        table.put("Easy", "Легко");
        table.put("Normal", "Нормально");
        table.put("Hard", "Тяжело");

        table.put("Options", "Настройки");
        table.put("Sounds", "Звуки");
        table.put("Vibration", "Вибрация");

        table.put("top", "верхний");
        table.put("floor", "этаж");
        table.put("Enter Name:", "Введите Имя:");
        table.put("HI-SCORES", "ПОБЕДИТЕЛИ:");
		
    }
    public String get (String key){
	String res;
	
	if(locale == "ru") {
		res = (String)table.get(key);
	} else {
		res = key;
	}
	// Russian mode gives "###" for a key missing from the table. English mode gives it only for a
	// null key.
	if(res == null) res = "###";	

	return res;
    }
}
