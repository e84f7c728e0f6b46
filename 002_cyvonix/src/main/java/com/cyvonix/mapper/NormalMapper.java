package com.cyvonix.mapper;

import java.util.Collection;
import java.util.List;

/**
 * <p>
 * MyBatis通用映射接口.
 */
public interface NormalMapper<T, PK> {

	/**
	 * 根据主键查询.
	 *
	 * @param id
	 * @return
	 */
	T getOne(PK id);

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
	 * @param list
	 * @return
	 */
	int saveAll(Collection<T> list);

	/**
	 * 根据主键全量更新，包括空字段
	 *
	 * @param t
	 * @return
	 */
	int update(T t);

	/**
	 * 按主键批量全量更新.
	 *
	 * @param list
	 * @return
	 */
	int updateAll(Collection<T> list);

	/**
	 * 根据主键增量更新，不更新空字段
	 *
	 * @param t
	 * @return
	 */
	int modify(T t);

	/**
	 * 按主键批量增量更新.
	 *
	 * @param list
	 * @return
	 */
	int modifyAll(Collection<T> list);

	/**
	 * 按主键删除.
	 *
	 * @param id
	 * @return
	 */
	int delete(PK id);

	/**
	 * 按主键批量删除.
	 *
	 * @param ids
	 * @return
	 */
	int deleteAll(Collection<PK> ids);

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
