package at.smarthome.camera.bean;

/**
 * Pairs a target class name with a text payload, both fixed at construction.
 */
public class EventString
{
	private String className;
	private String string;

	public EventString(String className, String string)
	{
		this.className = className;
		this.string = string;
	}

	public String getString()
	{
		return string;
	}

	public String getClassName()
	{
		return className;
	}

}
