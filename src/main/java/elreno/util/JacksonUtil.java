/*
 * Holds one shared ObjectMapper, configured once in a static initializer, and wraps it in helpers
 * that read JSON strings into objects or typed lists and write objects back to JSON. Every checked
 * or unchecked failure is rethrown wrapped in a RuntimeException. Custom deserializers for
 * ButtonDescriptor and ViewDescriptor are registered on the mapper, so getMapper() and every
 * helper use them.
 */
package elreno.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.melrera.elreno.fan360.config.viewDescriptor.ButtonDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ViewDescriptor;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public final class JacksonUtil
{
	/**
	 * Static and shared, so any configuration change made through getMapper() affects every
	 * caller.
	 */
	private static ObjectMapper mapper = new ObjectMapper();

	static
	{
		// Dates use a numeric time zone offset pattern and the US locale, so output does not
		// depend on the device language.
		mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US));
		// NON_EMPTY leaves nulls, empty strings and empty collections out of the written JSON.
		mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
		// Reading is lenient: unknown properties are ignored, unknown enum names become null, and
		// unquoted field names are accepted.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
		mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
		SimpleModule module = new SimpleModule("Fan360", new Version(1, 0, 0, "", "", ""));
		module.addDeserializer(ButtonDescriptor.class, new ButtonDescriptorDeserializer());
		module.addDeserializer(ViewDescriptor.class, new ViewDescriptorDeserializer());
		mapper.registerModule(module);
	}

	private JacksonUtil() {}
		
	public static ObjectMapper getMapper()
	{
		return mapper;
	}

	public static <T> T fromJson(String json, Class<T> clazz)
	{
		try
		{
			return mapper.reader(clazz).readValue(json);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public static <T> List<T> fromJsonArray(String json, Class<T> clazz)
	{
		try
		{
            // Builds the List<clazz> type so elements are bound to clazz rather than to generic
            // maps.
            CollectionType javaType = TypeFactory.defaultInstance().constructCollectionType(List.class, clazz);
			return mapper.reader(javaType).readValue(json);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public static String toJson (Object object)
	{
		try
		{
			return mapper.writeValueAsString(object);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
}
