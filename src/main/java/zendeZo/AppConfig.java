package zendeZo;

public class AppConfig 
{
	// Server user login url
	public static String URL_LOGIN = "https://192.168.1.104/android_login_api/";
	
	// Server user register url
	public static String URL_REGISTER = "https://192.168.1.104/android_login_api/";
}
