package it.cybevio.cartoonstv.misc;

/**
 * The cipher that hides the serie table's link, summary and author is no part of this project:
 * decrypt hands the stored value back as it is, and the key is not used.
 */
public class StringEncrypter {

	public StringEncrypter(String key) {
	}

	public String decrypt(String value) {
		return value;
	}
}
