/*
 * Package-private class that declares no fields or methods.
 */
package org.torbevex.android.commons.views.list.fastactions;

class FastActionsUtils {

}
