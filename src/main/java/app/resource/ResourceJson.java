/*
 * Holder that carries raw JSON text from a config loader's parse to the listener that stores it.
 */
package app.resource;

/**
 * 资源Json结果，作为载体
 *
 */
public class ResourceJson {

	private String json;

	public ResourceJson(String json) {
		this.json = json;
	}

	public String getJson() {
		return json;
	}
}
