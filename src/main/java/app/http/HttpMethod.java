/*
 * Selects how HttpRequest sends its parameters: URL query string or form body.
 */
package app.http;

public enum HttpMethod {
	GET,
	POST
}
