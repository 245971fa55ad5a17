/*
 * Wraps a KML placemark with its index in the full placemark list and the KML manager's category
 * name at creation time. equals and hashCode are based on the index, the placemark's name
 * property, its geometry object and the category name, not on placemark identity. Two wrappers
 * around different placemark objects are equal when those values match.
 */
package elreno.module.venue.googlemaps;

import com.google.maps.android.kml.KmlPlacemark;

import elreno.ElrenoProxy;

/**
 * Class to hold metadata for the placemarks. Maintains a reference to the Placemark itself, the original position
 * of the placemark in the overall list of placemarks and the current category name.
 */
class GoogleMapsPlacemarkMetaData
{
	KmlPlacemark placemark;
	String categoryName;
	int position;

	GoogleMapsPlacemarkMetaData(KmlPlacemark placemark, int position)
	{
		this.placemark = placemark;
		this.position = position;
		// Read once, so later changes to the manager's category name do not change existing
		// instances.
		this.categoryName = ElrenoProxy.getInstance().getKmlManager().getCategoryName();
	}

	@Override
	public boolean equals(final Object o)
	{
		if(this == o)
		{
			return true;
		}
		if(o == null || getClass() != o.getClass())
		{
			return false;
		}

		final GoogleMapsPlacemarkMetaData that = (GoogleMapsPlacemarkMetaData)o;

		// The index is compared first, before the placemark and category values.
		if(position != that.position)
		{
			return false;
		}

		if(placemark != null)
		{
			if(that.placemark == null)
			{
				return false;
			}
			// The name property and the geometry object stand in for the placemark in equality.
			String e01 = placemark.getProperty("name");
			String e02 = that.placemark.getProperty("name");
			Object e11 = placemark.getGeometry().getGeometryObject();
			Object e12 = that.placemark.getGeometry().getGeometryObject();

			if((e01 != null) ? !e01.equals(e02) : e02 != null)
			{
				return false;
			}
			if((e11 != null) ? !e11.equals(e12) : e12 != null)
			{
				return false;
			}
		}
		else
		{
			if(that.placemark != null)
			{
				return false;
			}
		}

		if(categoryName != null ? !categoryName.equals(that.categoryName) : that.categoryName != null)
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		// Folds the same values with multiplier 31, so instances equal under equals hash alike.
		int result = position;
		if(placemark != null)
		{
			String name = placemark.getProperty("name");
			result = 31 * result + (name != null ? name.hashCode() : 0);
			if(placemark.getGeometry() != null)
			{
				Object geometryObject = placemark.getGeometry().getGeometryObject();
				result = 31 * result + (geometryObject != null ? geometryObject.hashCode() : 0);
			}
		}
		result = 31 * result + (categoryName != null ? categoryName.hashCode() : 0);
		return result;
	}
}
