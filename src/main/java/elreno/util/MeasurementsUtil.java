/*
 * Converts a Measurement to meters. Only the METERS unit is handled, returning the value
 * unchanged; any other or missing unit yields null.
 */
package elreno.util;

import com.melrera.elreno.fan360.common.Measurement;

public class MeasurementsUtil
{
	public static Double convertToMeters(Measurement measurement)
	{
		if (measurement.unitKey != null && measurement.unitKey.key != null)
		{
			switch (measurement.unitKey.key)
			{
				case METERS:
					return measurement.value;
			}
		}
		return null;
	}
}
