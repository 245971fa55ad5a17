/*
 * Support-library FileProvider subclass that adds no behaviour of its own.
 */
package elreno;

import android.support.v4.content.FileProvider;

public class ElrenoFileProvider extends FileProvider
{
}
