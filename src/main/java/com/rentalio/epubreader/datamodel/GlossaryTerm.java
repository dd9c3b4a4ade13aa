/*
 * Carries one glossary entry as nine independent text fields, each with a plain getter and setter;
 * nothing is validated, defaulted or derived, so every getter returns null until its setter is
 * called, and a setter given null clears the field.
 */
package com.rentalio.epubreader.datamodel;

public class GlossaryTerm {

	/**
	 * Synonyms live in a single string rather than a list; nothing here splits it, so any
	 * separator format is whatever the code filling it uses.
	 */
	private String synonyms;
	private String term;
	private String definition;
	private String category;
	private String pronunciation;

	private String abbreviation;
	private String language;
	private String note;
	private String source;

	public String getSynonyms() {
		return synonyms;
	}

	public String getTerm() {
		return term;
	}

	public String getDefinition() {
		return definition;
	}

	public String getCategory() {
		return category;
	}

	public String getPronunciation() {
		return pronunciation;
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	public String getLanguage() {
		return language;
	}

	public String getNote() {
		return note;
	}

	public String getSource() {
		return source;
	}

	public void setSynonyms(String synonyms) {
		this.synonyms = synonyms;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setPronunciation(String pronunciation) {
		this.pronunciation = pronunciation;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setSource(String source) {
		this.source = source;
	}

}
