/*
 * Checks that the test build's config points at the local backend on port 18480 that AppTest
 * starts. It also checks that EnvironmentUtils returns null for environment types it does not
 * know.
 */
package elreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elreno.util.EnvironmentUtils;

@RunWith(RobolectricTestRunner.class)
public class ElrenoConfigTest
{
  @Test
  public void buildEnvironmentPicksItsCoreUrlResource()
  {
    assertEquals("http://localhost:18480/", ElrenoConfig.fan360CoreUrl());
    assertEquals("http://localhost:18480/api/", ElrenoConfig.fan360ContentUrl());
    assertEquals("elreno-dev-key", ElrenoConfig.fan360CoreAuthenticationHeader());
    assertEquals("elreno", ElrenoConfig.organizationMnemonic());
  }

  @Test
  public void unknownEnvironmentHasNoUrlOrHeader()
  {
    // Types 0 and 6 are outside the known environments, so both lookups return null, while PROD
    // has its own header.
    assertNull(EnvironmentUtils.getCoreUrlForType(0));
    assertNull(EnvironmentUtils.getAuthHeaderForType(6));
    assertEquals("elreno-prod-key", EnvironmentUtils.getAuthHeaderForType(EnvironmentUtils.PROD));
  }
}
