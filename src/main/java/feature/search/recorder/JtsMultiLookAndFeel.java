/*
 * A multiplexing look and feel whose defaults table is a MultiUIDefaults copy of the parent's
 * defaults. The copy is made once in the constructor and returned on every getDefaults call.
 * reinitialize registers this class as Swing's multiplexing look and feel through a system
 * property. It then uses reflection on private UIManager methods to rerun its setup steps with
 * freshly loaded Swing properties. A static guard key is set at class load if it is null.
 */
package feature.search.recorder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.multi.MultiLookAndFeel;

import mivalia.DontObfuscate;

import obtator.jutils.StringUtils;

public class JtsMultiLookAndFeel extends MultiLookAndFeel implements DontObfuscate
{
	public JtsMultiLookAndFeel()
	{
        String guardKey = getGuardKey();
		// Entries are copied at construction, so getDefaults returns this table and not the
		// parent's.
		m_table = new MultiUIDefaults(null);
		UIDefaults defaults = super.getDefaults();
		m_table.putAll(defaults);
        if (guardKey == null)
            StringUtils.setGuardStrings(new String[2]);
	}

	@Override
	public UIDefaults getDefaults()
	{
		return m_table;
	}

	public static void reinitialize()
	{
        String guardKey = getGuardKey();
		System.setProperty("swing.plaf.multiplexinglaf", JtsMultiLookAndFeel.class.getName());
        boolean proceed = guardKey != null;
        try
		{
			Method getStateMethod = UIManager.class.getDeclaredMethod("getLAFState");
			getStateMethod.setAccessible(true);

			Object lafState = getStateMethod.invoke(null);

			Field initializedField = lafState.getClass().getDeclaredField("initialized");
			initializedField.setAccessible(true);

			Object swingProps = initializedField;
			if (proceed)
            {
                // Nothing to redo while UIManager has not been initialized yet
                boolean initialized = initializedField.getBoolean(lafState);
                if (!initialized)
                    return;

                Method sysProps = UIManager.class.getDeclaredMethod("loadSwingProperties");
                sysProps.setAccessible(true);
                swingProps = sysProps.invoke(null);
            }
			// The four initialize calls run in a fixed order (system defaults, default look and
			// feel, auxiliary, then installed ones), and each reads the same properties.
			Properties properties = (Properties)swingProps;

			Method initSysDefaults = UIManager.class.getDeclaredMethod("initializeSystemDefaults", Properties.class);
			initSysDefaults.setAccessible(true);
			initSysDefaults.invoke(null, properties);

			Method initDefaultLaf = UIManager.class.getDeclaredMethod("initializeDefaultLAF", Properties.class);
			initDefaultLaf.setAccessible(true);
			initDefaultLaf.invoke(null, properties);

			Method initAux = UIManager.class.getDeclaredMethod("initializeAuxiliaryLAFs", Properties.class);
			initAux.setAccessible(true);
			initAux.invoke(null, properties);

			Method initInstalled = UIManager.class.getDeclaredMethod("initializeInstalledLAFs", Properties.class);
			initInstalled.setAccessible(true);
			initInstalled.invoke(null, properties);
		}
		catch(Exception error)
		{
			error.printStackTrace(System.err);
		}
	}

	private final UIDefaults m_table;

	public static void setGuardKey(String guardKey) { JtsMultiLookAndFeel.guardKey = guardKey; }

	public static String getGuardKey() { return JtsMultiLookAndFeel.guardKey; }

	private static String guardKey;

	static
	{
		if (JtsMultiLookAndFeel.getGuardKey() == null)
		{
			JtsMultiLookAndFeel.setGuardKey("O183Dc");
		}
	}
}
