package com.cyvonix.mapper;

import java.util.Collection;
import java.util.List;

/**
 * <p>
 * MyBatis精简映射接口.
 */
public interface SimpleMapper<T> {

	/**
	 * 新增.
	 *
	 * @param t
	 * @return
	 */
	int save(T t);

	/**
	 * 批量新增.
	 *
	 * @param ts
	 * @return
	 */
	int saveAll(Collection<T> ts);

	/**
	 * 查询全部.
	 *
	 * @return
	 */
	List<T> getAll();

	/**
	 * 条件计数.
	 *
	 * @param t
	 * @return
	 */
	int count(T t);

	/**
	 * 条件查询.
	 *
	 * @param t
	 * @return
	 */
	List<T> query(T t);

}
