/*
 * Implements Encoder with Jackson ObjectMappers borrowed from a pool, each set up with this
 * instance's date pattern and set to leave out null properties. encode and decode take a mapper,
 * convert, and give it back in a finally block. Failures are logged instead of thrown: a pool
 * failure gives an empty string or null, a conversion failure gives what was written so far or
 * null.
 */
package com.aj.frame.encoder.impl;

import com.aj.frame.api.F;
import com.aj.frame.api.util.DefaultObjectPool;
import com.aj.frame.api.util.PoolObjectFactory;
import com.aj.frame.encoder.Encoder;

import java.io.IOException;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 编码器：Jackson实现<br/>
 * 使用的是org.codehaus.jackson.map.ObjectMapper<br/>
 */
public class JacksonEncoder implements Encoder {

	/**
	 * Pool size is the processor count plus one, e.g. 5 mappers on 4 cores; destroyObject does
	 * nothing and checkFreeObject accepts every returned mapper.
	 */
	private DefaultObjectPool<ObjectMapper> mapperPool = new DefaultObjectPool<ObjectMapper>(Runtime.getRuntime()
																												   .availableProcessors()
			+ 1, new PoolObjectFactory<ObjectMapper>() {

		@Override
		public ObjectMapper newObject() {

			ObjectMapper om = new ObjectMapper();

			// The pattern is read when a mapper is created, so setDateFormat does not change
			// mappers already in the pool.
			DateFormat dateFormat = new SimpleDateFormat(JacksonEncoder.this.dateFormat);
			om.setDateFormat(dateFormat);
			om.getSerializationConfig().setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);

			return om;
		}

		@Override
		public PoolObjectFactory<ObjectMapper> destroyObject(ObjectMapper obj) {
			return this;
		}

		@Override
		public boolean checkFreeObject(ObjectMapper obj) {
			return true;
		};

	});

	/**
	 * One factory is shared, but each encode call makes its own generator over its own
	 * StringWriter.
	 */
	private JsonFactory jsonFactory = new JsonFactory();

	private String dateFormat = "yyyyMMddHHmmss";

	public JacksonEncoder() {

	}

	public JacksonEncoder(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public JacksonEncoder setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
		return this;
	}

	@Override
	public String encode(Object object) {
		ObjectMapper mapper;
		try {
			mapper = mapperPool.getObject();
		} catch (Exception e1) {
			F.log().e("从对象池中获取JACKSON对象时出现异常.", e1);
			return "";
		}

		StringWriter sw = new StringWriter();
		JsonGenerator gen = null;
		try {
			gen = jsonFactory.createJsonGenerator(sw);
			mapper.writeValue(gen, object);
		} catch (IOException e) {
			F.log().e("将JAVA对象转换成JSON字符串的过程中产生异常," + (object == null ? "" : object.getClass().getName()), e);
		} finally {
			// The mapper goes back to the pool before the generator is closed, on success and
			// failure alike.
			mapperPool.freeObject(mapper);
			if (gen != null) {
				try {
					gen.close();
				} catch (IOException e) {
					F.log().w("关闭JsonGenerator对象时产生异常," + (object == null ? "" : object.getClass().getName()), e);
				}
			}
		}

		return sw.toString();
	}

	@Override
	public Object decode(String string, Class<?> cls) {
		ObjectMapper mapper;
		try {
			mapper = mapperPool.getObject();
		} catch (Exception e1) {
			F.log().e("从对象池中获取JACKSON对象时出现异常.", e1);
			return null;
		}

		Object obj = null;
		try {
			// A parse failure logs the class and input and leaves obj null.
			obj = mapper.readValue(string, cls);
		} catch (IOException e) {
			F.log().e("将JSON字符串转换成JAVA对象的过程中产生异常," + (cls == null ? "" : cls.getName()) + " - " + string, e);
		} finally {
			mapperPool.freeObject(mapper);
		}

		return obj;
	}

	@Override
	public Object decode(String string) {
		// With Object.class, Jackson gives maps, lists and plain values rather than typed beans.
		return decode(string, Object.class);
	}

}
