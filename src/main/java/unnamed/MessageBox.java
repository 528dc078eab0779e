/*
 * A TextBox wrapped to three quarters of the screen width, so 240 pixels gives (240 >> 2) * 3 =
 * 180. Scrolling boxes are marked visible and given an effectively unlimited duration.
 */
package unnamed;

public final class MessageBox extends TextBox
{
    public MessageBox(String msg, boolean scrolling)
    {
        visible = scrolling;

        setText(msg, (GameState.screenWidth >> 2) * 3);

        if(scrolling)
        {
            duration = Integer.MAX_VALUE;
        }
    }
}
