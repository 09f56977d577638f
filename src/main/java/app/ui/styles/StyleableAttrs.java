/*
 * Index constants paired with three int arrays. Each constant gives the position of its attribute
 * within the array named by its prefix.
 */
package app.ui.styles;

public final class StyleableAttrs {
   public static final int AdsAttrs_adSize = 0;
   public static final int AdsAttrs_adSizes = 1;
   public static final int AdsAttrs_adUnitId = 2;
   /**
    * For example, AdsAttrs_adUnitId = 2 selects the third entry of this array; the other two
    * arrays are indexed the same way.
    */
   public static final int[] AdsAttrs = new int[]{2130968610, 2130968611, 2130968612};
   public static final int LoadingImageView_circleCrop = 0;
   public static final int LoadingImageView_imageAspectRatio = 1;
   public static final int LoadingImageView_imageAspectRatioAdjust = 2;
   public static final int[] LoadingImageView = new int[]{2130968702, 2130968834, 2130968835};
   public static final int SignInButton_buttonSize = 0;
   public static final int SignInButton_colorScheme = 1;
   public static final int SignInButton_scopeUris = 2;
   public static final int[] SignInButton = new int[]{2130968665, 2130968725, 2130968975};
}
