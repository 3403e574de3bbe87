/*
 * Plain holder for one handbook row. It is Serializable so that a node can travel in an Intent
 * extra, which the tests read back with getSerializableExtra("Node").
 */
package net.ralrera.pocketpharmacopoeia;

import java.io.Serializable;

/**
 * One row of the handbook tree. It is a page when it has a resource to show, else a section.
 */
public class Node implements Serializable
{
	private static final long	serialVersionUID = 1L;
	private long				id;
	private long				parentId;
	private String				name;
	private String				resource;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setParentId(long parentId)
	{
		this.parentId = parentId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getResource()
	{
		return resource;
	}

	public void setResource(String resource)
	{
		this.resource = resource;
	}

	public boolean isResource()
	{
		// Null and the empty string both mean no resource, so such a node counts as a section.
		return resource != null && resource.length() > 0;
	}
}
