/*
 * Supplies a text-styling view with its choices and relays the user's picks. Colour names come
 * from a string-array resource and font names from the caloola_fonts asset folder. Selected
 * colours and fonts are forwarded unchanged to the view.
 */
package app.presenter.text;

import android.content.Context;
import android.content.res.AssetManager;

import app.ArrayResources;
import app.presenter.ColorListener;
import com.alvario.calooladiy.view.text.TextDataView;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class TextPresenter implements ColorListener {
  private Context context;
  private TextDataView textDataView;

  public TextPresenter(Context context, TextDataView textDataView) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(textDataView, "textDataView");
    this.context = context;
    this.textDataView = textDataView;
  }
  
  @Override
  public void onColorSelected(String colorName) {
    Intrinsics.checkParameterIsNotNull(colorName, "colorName");
    textDataView.onColorSelected(colorName);
  }
  
  public void showFont(String fontName) {
    Intrinsics.checkParameterIsNotNull(fontName, "fontName");
    textDataView.onFontSelected(fontName);
  }
  
  public void loadColors() {
    List colors = Arrays.asList(context.getResources().getStringArray(ArrayResources.colors));
    textDataView.showColors(colors);
  }
  
  public void loadFonts() {
    try {
      AssetManager assetManager = context.getAssets();
      // AssetManager.list returns bare file names inside the folder, not paths.
      List fonts = Arrays.asList(assetManager != null ? assetManager.list("caloola_fonts") : null);
      textDataView.showFonts(fonts);
    } catch (IOException e) {
      // Writing throw here satisfies the compiler, but sneakyThrow itself always throws, so the
      // IOException leaves loadFonts unwrapped.
      throw sneakyThrow(e);
    }
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original exception object propagates unchanged.
    throw (T) thrown;
  }
}
