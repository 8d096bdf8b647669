package org.torbevex.android.downloader.dialog;

import org.androidannotations.api.builder.FragmentBuilder;
import org.torbevex.android.downloader.data.NetworkPolicy;

/**
 * A builder class for {@link org.torbevex.android.downloader.dialog.AddDownloadFragment}.
 */
public class AddDownloadFragmentBuilder extends FragmentBuilder<AddDownloadFragmentBuilder, AddLinkDialog> {

	/**
	 * Builds a {@link org.torbevex.android.downloader.dialog.AddDownloadFragment} instance with the
	 * attributes contained in this Builder. <br>
	 * 
	 * 
	 * @return a {@code org.torbevex.android.downloader.dialog.AddDownloadFragment} instance with the
	 *         attributes contained in this Builder.
	 */
	@Override
	public AddLinkDialog build() {
		// Each call makes a new fragment given the arguments collected so far.
		AddDownloadFragment fragment = new AddDownloadFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Does whatever necessary to put the property {@code cookies} inside this builder's 'arguments'
	 * bundle.
	 */
	public AddDownloadFragmentBuilder setCookies(String value) {
		// Keys here must equal the KEY_ constants in AddDownloadFragment, since readArguments
		// looks values up by those; a mismatch drops the value without error.
		args.putString("preferredCookies", value);
		return this;
	}

	/**
	 * Does whatever necessary to put the property {@code parentPageLink} inside this builder's
	 * 'arguments' bundle.
	 */
	public AddDownloadFragmentBuilder setParentPageLink(String value) {
		args.putString("preferredParentPageLink", value);
		return this;
	}

	/**
	 * Does whatever necessary to put the property {@code link} inside this builder's 'arguments'
	 * bundle.
	 */
	public AddDownloadFragmentBuilder setLink(String value) {
		// Passing null still stores the key, so readArguments sets the field to null.
		args.putString("preferredLink", value);
		return this;
	}

	/**
	 * Does whatever necessary to put the property {@code dir} inside this builder's 'arguments'
	 * bundle.
	 */
	public AddDownloadFragmentBuilder setDir(String value) {
		args.putString("preferredDir", value);
		return this;
	}

	/**
	 * Does whatever necessary to put the property {@code auth} inside this builder's 'arguments'
	 * bundle.
	 */
	public AddDownloadFragmentBuilder setAuth(String[] value) {
		args.putStringArray("auth", value);
		return this;
	}

	/**
	 * Does whatever necessary to put the property {@code allowedConnection} inside this builder's
	 * 'arguments' bundle.
	 */
	public AddDownloadFragmentBuilder setAllowedConnection(NetworkPolicy value) {
		// Stored as Serializable; readArguments casts it back to NetworkPolicy.
		args.putSerializable("preferredAllowedConnection", value);
		return this;
	}

	/**
	 * Does whatever necessary to put the property {@code name} inside this builder's 'arguments'
	 * bundle.
	 */
	public AddDownloadFragmentBuilder setName(String value) {
		args.putString("preferredName", value);
		return this;
	}

}
