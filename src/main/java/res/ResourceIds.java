/*
 * Holds the generated view id R.id.adView in one static field.
 */
package res;

import com.dorlario.rummy.R;

public abstract class ResourceIds {

    public static int resourceId =  R.id.adView;
}
