/*
 * Tests how JacksonUtil.fromJson reads polymorphic page models. The "type" field chooses the
 * ViewDescriptor subclass. An unknown or missing type leaves a null entry in place, so the
 * positions and count of the list stay the same. A button's class follows its alert flag. The last
 * test reads the backend seed config and every seed page and requires each one to map fully.
 */
package elreno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrera.elreno.fan360.config.MainElrenoConfig;
import com.melrera.elreno.fan360.config.TabConfig;
import com.melrera.elreno.fan360.config.ViewDescriptorConfig;
import com.melrera.elreno.fan360.config.viewDescriptor.AlertButtonDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ButtonListDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.DefaultButtonDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ImageListDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ViewDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JacksonUtilTest
{
  @Test
  public void pageDescriptorsTakeTheClassTheirTypeNamesAndUnknownTypesAreDropped()
  {
    // HOLOGRAM is not a known type; it sits between two known ones, which shows that reading goes
    // on past it.
    ViewDescriptorConfig page = JacksonUtil.fromJson("{\"viewDescriptors\":["
        + "{\"type\":\"IMAGE_WIDGET\",\"id\":\"a\"},{\"type\":\"HOLOGRAM\",\"id\":\"b\"},"
        + "{\"type\":\"BUTTON_LIST\",\"id\":\"c\",\"buttons\":[{\"alert\":true},{\"icon\":\"x\"}]}]}",
        ViewDescriptorConfig.class);

    assertEquals(3, page.viewDescriptors.size());
    assertTrue(page.viewDescriptors.get(0) instanceof ImageListDescriptor);
    assertEquals("a", page.viewDescriptors.get(0).id);
    // The unknown entry is kept as null, so the list size stays 3 and "c" stays at index 2.
    assertNull(page.viewDescriptors.get(1));
    assertTrue(page.viewDescriptors.get(2) instanceof ButtonListDescriptor);
  }

  @Test
  public void descriptorWithoutATypeIsDroppedAndTheRestOfThePageReads()
  {
    ViewDescriptorConfig page = JacksonUtil.fromJson("{\"viewDescriptors\":["
        + "{\"id\":\"a\"},{\"type\":\"IMAGE_WIDGET\",\"id\":\"b\"}]}", ViewDescriptorConfig.class);

    assertEquals(2, page.viewDescriptors.size());
    // A descriptor with no type reads as null, and the next descriptor still reads with its id.
    assertNull(page.viewDescriptors.get(0));
    assertTrue(page.viewDescriptors.get(1) instanceof ImageListDescriptor);
    assertEquals("b", page.viewDescriptors.get(1).id);
  }

  @Test
  public void buttonIsAnAlertOnlyWhenAlertIsTrue()
  {
    ButtonListDescriptor list = (ButtonListDescriptor) JacksonUtil.fromJson(
        "{\"type\":\"BUTTON_LIST\",\"buttons\":[{\"alert\":true},{\"alert\":false},{\"icon\":\"x\"}]}",
        ViewDescriptor.class);

    // Only alert:true gives an AlertButtonDescriptor; both false and an absent flag give the
    // default button.
    assertTrue(list.buttons.get(0) instanceof AlertButtonDescriptor);
    assertTrue(list.buttons.get(1) instanceof DefaultButtonDescriptor);
    assertTrue(list.buttons.get(2) instanceof DefaultButtonDescriptor);
    assertEquals("x", list.buttons.get(2).icon);
  }

  @Test
  public void defaultSeedConfigAndPagesReadIntoTheirModels() throws Exception
  {
    // The backend starts on fixed port 18480 outside AppTest and stops in finally, so the port is
    // released even when an assertion fails.
    BackendServer backend = BackendServer.start(18480, new File("stubs/backend/seed"));
    try
    {
      MainElrenoConfig config = JacksonUtil.fromJson(backend.store().doc("config").toString(), MainElrenoConfig.class);
      assertTrue(config.tabs.size() > 1);
      for (TabConfig tab : config.tabs)
      {
        assertNotNull(tab.key);
      }

      File[] pages = new File("stubs/backend/seed/pages").listFiles();
      assertTrue(pages.length > 0);
      for (File file : pages)
      {
        // A seed file "X.json" maps to the store document "pages/X".
        String name = "pages/" + file.getName().replace(".json", "");
        ViewDescriptorConfig page = JacksonUtil.fromJson(backend.store().doc(name).toString(), ViewDescriptorConfig.class);
        assertTrue(name, page.viewDescriptors.size() > 0);
        for (ViewDescriptor descriptor : page.viewDescriptors)
        {
          // A null here would mean a seed descriptor whose type is missing or unknown, by the
          // rules tested above.
          assertNotNull(name, descriptor);
        }
      }
    }
    finally
    {
      backend.stop();
    }
  }
}
