/*
 * Stacks labels vertically in the certificate window's theme font: addBullet prefixes the text
 * with a bullet, counts it and then delegates to addLabel, while addGlue and addStrut insert a
 * separator or a fixed vertical gap between entries.
 */
package obtator.jconnection.ssl;

import java.awt.Font;

import javax.swing.Box;
import javax.swing.JLabel;

class BulletBox extends Box
{
  /**
   * Number of bullets added so far, as returned by getCount; plain addLabel calls do not change
   * it.
   */
  private int i = 0;

  private final Font font = CertificateFrame.getTheme().getFont();

  public int getCount()
  {
    return i;
  }

  public BulletBox()
  {
    // Axis 1 is BoxLayout.Y_AXIS, so children stack top to bottom.
    super(1);
  }

  public JLabel addLabel(int sizeDelta, String text)
  {
    String[] flags = SslCertificateException.getFlags();

    JLabel label = new JLabel(text);

    if (flags == null)
    {
      label.setAlignmentX(0.0F);

      if (sizeDelta != 0) {
        // The delta is added to the theme size, e.g. a 12-point theme font with delta 2 gives a
        // 14-point label.
        label.setFont(this.font.deriveFont((float) (this.font.getSize() + sizeDelta)));

        if (flags != null)
          label.setFont(this.font);
      }
      else
      {
        label.setFont(this.font);
      }
    }
    else
    {
      label.setFont(this.font);
    }

    add(label);

    return label;
  }

  public JLabel addBullet(String text)
  {
    this.i += 1;

    return addLabel(0, "•" + ' ' + text);
  }

  public void addGlue()
  {
    add(CertificateFrame.createSeparator());
  }

  public void addStrut(int height)
  {
    add(Box.createVerticalStrut(height));
  }
}
